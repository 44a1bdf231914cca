/*
 * Checks the leaderboard (drawer item 4): the user's rank, the global and friends tabs, and that a
 * follow or unfollow click sends its request and then reloads that tab's list.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LeaderboardTest extends AppTestBase {

    @Test
    public void showsRanksAndFollowsAndUnfollows() throws Exception {
        start();
        open(4);
        View global = content().findViewById(R.id.tab_global);
        assertEquals("12", text(global, R.id.tv_rank));
        assertFalse(onMainThread("AsyncLeaderboardGlobal"));
        assertEquals(3, rows(global));
        assertEquals("Sari Dewi", text(row(global, 1), R.id.tv_full_name));
        assertEquals("following", text(row(global, 0), R.id.btn_status));
        assertEquals("follower", text(row(global, 1), R.id.btn_status));
        assertEquals(2, rows(content().findViewById(R.id.tab_friends)));

        // Requests are cleared so that the checks below see only what the click sent.
        server.requests.clear();
        click(row(global, 1).findViewById(R.id.btn_status));
        // Following a follower row sends follow with that member's id, then the global list is
        // fetched again and redrawn with the same three rows.
        assertTrue(requests().contains("GET /v3/member/follow/0/0/32"));
        assertTrue(requests().contains("GET /v3/leaderboard/global/0"));
        assertEquals(3, rows(global));

        // A row the user already follows sends unfollow with that member's id.
        click(row(global, 0).findViewById(R.id.btn_status));
        assertTrue(requests().contains("GET /v3/member/unfollow/701"));

        View friends = content().findViewById(R.id.tab_friends);
        server.requests.clear();
        // On the friends tab the reload fetches the friends list, not the global one.
        click(row(friends, 1).findViewById(R.id.btn_status));
        assertTrue(requests().contains("GET /v3/member/unfollow/702"));
        assertTrue(requests().contains("GET /v3/leaderboard/friends/0"));
        assertEquals(2, rows(friends));
    }
}
