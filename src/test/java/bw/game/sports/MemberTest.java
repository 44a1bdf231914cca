/*
 * Checks the member screen (drawer item 5). It covers the all, follower and following tabs, and a
 * keyword search that replaces the all tab's rows. It also covers follow and unfollow clicks that
 * send their request and reload the list of the tab they were made on.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MemberTest extends AppTestBase {

    @Test
    public void listsSearchesAndFollowsMembers() throws Exception {
        start();
        open(5);
        View all = content().findViewById(R.id.tab_all);
        assertEquals(3, rows(all));
        assertEquals("Rudi Hartono", text(row(all, 0), R.id.fullname));
        assertEquals("12 follower", text(row(all, 0), R.id.follower));
        assertEquals(2, rows(content().findViewById(R.id.tab_follower)));
        assertEquals(2, rows(content().findViewById(R.id.tab_following)));

        ((TextView) all.findViewById(R.id.text_keyword)).setText("Sari");
        click(all.findViewById(R.id.btn_search));
        // The search posts the user id and the keyword, and the all tab then holds only the one
        // match.
        assertTrue(requests().contains("POST /v3/member/search/format/json?id=0&keyword=Sari"));
        assertEquals(1, rows(all));
        assertEquals("Sari Dewi", text(row(all, 0), R.id.fullname));

        ((TextView) all.findViewById(R.id.text_keyword)).setText("");
        // An empty keyword brings back the full list of three before the follow below.
        click(all.findViewById(R.id.btn_search));
        click(row(all, 2).findViewById(R.id.btn_status));
        // Here the path carries 0 twice, and for user 3 below it reads 0/3/35, so its middle part
        // follows the session user.
        assertTrue(requests().contains("GET /v3/member/follow/0/0/33"));
        assertEquals(3, rows(all));
        click(row(all, 0).findViewById(R.id.btn_status));
        assertTrue(requests().contains("GET /v3/member/unfollow/701"));
    }

    @Test
    public void aFollowOnTheFollowingTabReloadsTheFollowingList() throws Exception {
        start("3");
        open(5);
        View following = content().findViewById(R.id.tab_following);
        // User 3's first following row offers follow, not unfollow.
        assertEquals("follow", text(row(following, 0), R.id.btn_status));
        server.requests.clear();
        click(row(following, 0).findViewById(R.id.btn_status));
        assertTrue(requests().contains("GET /v3/member/follow/0/3/35"));
        // The reload fetches user 3's following list, which then holds one row.
        assertTrue(requests().contains("GET /v3/user/following/3"));
        assertEquals(1, rows(following));
    }
}
