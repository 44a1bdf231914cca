/*
 * Checks the pick option screen reached from the match list. It shows the match and odds for the
 * chosen mode, and a team button stores the pick as JSON in the session, then opens the stake
 * screen. Back, by button or by key, returns to the match list. A screen opened from the drawer
 * clears the back stack, so the next back key finishes the activity.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.fragment.MatchListFragment;
import bw.game.sports.fragment.ProfileFragment;
import bw.game.sports.fragment.StakeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PickOptionTest extends AppTestBase {

    @Test
    public void showsTheMatchAndStoresThePickedTeam() throws Exception {
        start();
        pickMatch(1, R.id.btn_normal);
        View pick = content();
        assertEquals("Normal", text(pick, R.id.tv_game_mode));
        assertEquals("Arsenal", text(pick, R.id.home));
        assertEquals("Chelsea", text(pick, R.id.away));
        assertEquals("22:00 WIB", text(pick, R.id.time));
        // a negative handicap shows as 0
        assertEquals("0.0 : 0.5", text(pick, R.id.odds));
        // Loading the odds must not connect on the main thread.
        assertFalse(onMainThread("AsyncPickOption"));

        click(pick.findViewById(R.id.btn_away));
        // The session stake is a JSON array whose first object holds the pick as strings: number 2
        // for away, the team, the signed handicap and the odds.
        JSONObject stake = new JSONArray(session().getStake()).getJSONObject(0);
        assertEquals("2", stake.getString("no"));
        assertEquals("Chelsea", stake.getString("team"));
        // The away side gets +0.5, the mirror of the -0.5 that the stake screen shows for the home
        // side.
        assertEquals("+0.5", stake.getString("hpoint"));
        assertEquals("1.90", stake.getString("at"));
        assertTrue(fragment() instanceof StakeFragment);
    }

    @Test
    public void backReturnsToTheMatches() throws Exception {
        start();
        pickMatch(1, R.id.btn_normal);
        click(content().findViewById(R.id.btn_back));
        assertTrue(fragment() instanceof MatchListFragment);
    }

    @Test
    public void theBackKeyReturnsToTheMatchesThenClosesTheApp() throws Exception {
        start();
        pickMatch(1, R.id.btn_normal);
        // The first back pops the pick screen off the back stack without finishing, and the
        // second, with the stack empty, finishes the activity.
        pressBack();
        assertTrue(fragment() instanceof MatchListFragment);
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenOpenedFromTheDrawerStartsAnEmptyBackStack() throws Exception {
        start();
        pickMatch(1, R.id.btn_normal);
        server.requests.clear();
        // Drawer item 7 opens the profile, and a back press straight after must finish the
        // activity rather than return to the pick.
        open(7);
        pressBack();
        assertTrue(activity.isFinishing());
        // the popped pick option and match list neither came back nor loaded again
        assertTrue(fragment() instanceof ProfileFragment);
        // Only the profile's own view is left in the content frame.
        assertEquals(1, ((ViewGroup) content()).getChildCount());
        assertFalse(requests().toString().contains("/match/"));
    }

    private void pressBack() throws InterruptedException {
        // Both the down and up events are sent, as a real key press sends them, and settle then
        // lets the resulting fragment change and tasks finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
