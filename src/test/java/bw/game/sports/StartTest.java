/*
 * Checks the main screen through AppTestBase's start(), activity, fragment() and settle(). The app
 * must open on the dashboard with an AnalyticsApplication, and the home button must show the left
 * drawer. Each of the thirteen drawer rows must open its screen, set the activity title to the
 * row's item and close the drawer again. A second test checks that the application returns one
 * tracker object on repeated calls.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import bw.game.sports.fragment.ContentFragment;
import bw.game.sports.fragment.DashboardFragment;
import bw.game.sports.fragment.HistoryFragment;
import bw.game.sports.fragment.LeaderboardFragment;
import bw.game.sports.fragment.MatchListFragment;
import bw.game.sports.fragment.MemberFragment;
import bw.game.sports.fragment.PremiumLeagueFragment;
import bw.game.sports.fragment.ProfileFragment;
import bw.game.sports.fragment.TestimonialFragment;
import bw.game.sports.fragment.wall.WallFragment;
import bw.game.sports.util.AnalyticsApplication;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void opensOnTheDashboardAndTheDrawerOpensEveryScreen() throws Exception {
        start();
        assertTrue(activity.getApplication() instanceof AnalyticsApplication);
        assertTrue(fragment() instanceof DashboardFragment);

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(View.GONE, drawer.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());

        // The array index is the drawer position. The last four rows all open a ContentFragment,
        // so only the title assertion in the loop tells them apart.
        Class<?>[] screens = {DashboardFragment.class, MatchListFragment.class, WallFragment.class, HistoryFragment.class,
                LeaderboardFragment.class, MemberFragment.class, PremiumLeagueFragment.class, ProfileFragment.class,
                TestimonialFragment.class, ContentFragment.class, ContentFragment.class, ContentFragment.class, ContentFragment.class};
        assertEquals(screens.length, drawer.getAdapter().getCount());
        for (int position = 0; position < screens.length; position++) {
            // The drawer is reopened on each pass because every click is expected to close it, as
            // the last assertion in the loop checks.
            activity.openDrawer();
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            settle();
            assertEquals(screens[position], fragment().getClass());
            assertEquals(drawer.getAdapter().getItem(position), activity.getTitle());
            assertEquals(View.GONE, drawer.getVisibility());
        }
    }

    @Test
    public void theApplicationMakesItsTrackerOnce() throws Exception {
        start();
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        assertNotNull(application.getTracker());
        // assertSame rather than assertEquals, because repeated calls must give the very same
        // object, so the tracker is made once and kept.
        assertSame(application.getTracker(), application.getTracker());
    }
}
