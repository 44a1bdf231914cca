/*
 * Application subclass that creates one analytics Tracker lazily on first request and keeps it.
 * getTracker is synchronized so that concurrent first calls cannot create two trackers.
 */
package bw.game.sports.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    private Tracker tracker;
    private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker();
        }
        return tracker;
    }

}
