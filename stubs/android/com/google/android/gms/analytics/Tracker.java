// Stand-in for Google Play services' analytics Tracker (analytics service, not rebuilt): the app only holds one.
package com.google.android.gms.analytics;

public class Tracker {
}
