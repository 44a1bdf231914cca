/*
 * Checks the first screen that start() shows: the profile fields and the first match fetched from
 * the server off the main thread, and which Facebook control is visible for the profile of the
 * session's user.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class DashboardTest extends AppTestBase {

    @Test
    public void showsTheProfileAndTheFirstMatch() throws Exception {
        start();
        View dashboard = content();
        assertEquals("Andi Wijaya", text(dashboard, R.id.tv_full_name));
        assertEquals("55%", text(dashboard, R.id.tv_win));
        assertEquals("30%", text(dashboard, R.id.tv_lose));
        assertEquals("300,000", text(dashboard, R.id.tv_bw));
        assertEquals("1,250", text(dashboard, R.id.tv_rp));
        assertEquals("Premier League", text(dashboard, R.id.tv_league_name));
        assertEquals("Arsenal", text(dashboard, R.id.tv_home));
        assertEquals("Chelsea", text(dashboard, R.id.tv_away));
        // The profile is posted with the session id that start() stored, which is "0" by default.
        assertTrue(requests().contains("POST /v3/user/profile/format/json?id=0"));
        // AppTestBase records any app class found on the stack of a main-thread connect, so this
        // asserts that the dashboard loads in the background.
        assertFalse(onMainThread("AsyncDashboard"));
    }

    @Test
    public void facebookConnectButtonOrConnectedMarkFollowsTheProfilesFacebookId() throws Exception {
        start();
        assertEquals(View.VISIBLE, content().findViewById(R.id.facebook_connect_button).getVisibility());
        assertEquals(View.GONE, content().findViewById(R.id.facebook_connected).getVisibility());

        // Starting again as user "7" builds a new activity, and that user's profile carries a
        // Facebook id, so the connect button hides and the connected mark shows.
        start("7");
        assertEquals(View.GONE, content().findViewById(R.id.facebook_connect_button).getVisibility());
        assertEquals(View.VISIBLE, content().findViewById(R.id.facebook_connected).getVisibility());
    }
}
