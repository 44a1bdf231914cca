/*
 * Checks the history screen (drawer item 3). Its open tab lists running stakes with team, pick,
 * stake and potential win. Its past tab lists settled stakes with a coloured status and a share
 * button that starts a send intent and stores the shared stake's id in the session.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class HistoryTest extends AppTestBase {

    @Test
    public void showsOpenStakesAndPastStakesThatCanBeShared() throws Exception {
        start();
        open(3);
        View open = content().findViewById(R.id.tab_open);
        // Each row is a child of the tab's R.id.layout, and user 0 has two open stakes.
        assertEquals(2, rows(open));
        assertEquals("Arsenal - Chelsea", text(row(open, 0), R.id.tv_match_team));
        assertEquals("Arsenal (Home)", text(row(open, 0), R.id.tv_pick));
        assertEquals("Everton (Away)", text(row(open, 1), R.id.tv_pick));
        // 97,500 equals the 50,000 stake checked below times 1.95, shown with comma grouping.
        assertEquals("97,500", text(row(open, 0), R.id.tv_potential_win));

        View past = content().findViewById(R.id.tab_past);
        assertEquals(3, rows(past));
        assertEquals("19,500", text(row(past, 0), R.id.tv_return));
        click(row(past, 0).findViewById(R.id.facebook_share_button));
        // The share click starts an ACTION_SEND intent rather than a screen, and its subject
        // carries that row's return.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Saya menang 19,500", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share also stores the id of the shared stake in the session, so it can be read after
        // the intent returns.
        assertEquals("8001", session().getShareStakeHistoryId());
    }

    @Test
    public void anOpenStakeShowsItsStakeBesideItsPotentialWin() throws Exception {
        start();
        open(3);
        View open = content().findViewById(R.id.tab_open);
        assertEquals("50,000", text(row(open, 0), R.id.tv_stake));
        assertEquals("20,000", text(row(open, 1), R.id.tv_stake));
    }

    @Test
    public void noOpenStakesSaysSo() throws Exception {
        start("2");
        open(3);
        View open = content().findViewById(R.id.tab_open);
        // With no open stakes the tab holds a single TextView row carrying the no-data message in
        // place of stake rows.
        assertEquals(1, rows(open));
        assertEquals("Maaf, tidak ada data sejarah.", ((TextView) row(open, 0)).getText().toString());
    }

    @Test
    public void pastStakesAreWonLostOrDrawn() throws Exception {
        start();
        open(3);
        View past = content().findViewById(R.id.tab_past);
        String[] status = {"Win", "Lose", "Draw"};
        // Win, Lose and Draw each get their own text colour, here green, red and grey.
        int[] colors = {Color.parseColor("#0d6912"), Color.parseColor("#f02828"), Color.parseColor("#cccccc")};
        for (int i = 0; i < status.length; i++) {
            TextView tv = (TextView) row(past, i).findViewById(R.id.tv_status);
            assertEquals(status[i], tv.getText().toString());
            assertEquals(colors[i], tv.getCurrentTextColor());
        }
    }
}
