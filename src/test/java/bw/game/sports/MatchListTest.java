/*
 * Covers the match list (drawer item 1) and what a pick or statistics click leads to. These
 * include the game-mode dialog, the balance and odds checks, and buying an unpaid league or a
 * match's statistics through a confirm alert. They also cover the session values stored before the
 * next screen opens. User 0 can afford every purchase here, user 2 falls short, and user 5's list
 * cannot be read.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import bw.game.sports.dialog.GameModeDialog;
import bw.game.sports.fragment.MatchListFragment;
import bw.game.sports.fragment.PickOptionFragment;
import bw.game.sports.fragment.statistic.StatisticFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MatchListTest extends AppTestBase {

    @Test
    public void listsLeaguesAndMatchesAndAPickAsksTheGameMode() throws Exception {
        start();
        open(1);
        // Premier League header, three matches, La Liga header, one match
        assertEquals(6, rows(content()));
        assertEquals("Premier League", text(row(content(), 0), R.id.header));
        assertEquals("Arsenal", text(row(content(), 1), R.id.home));
        assertEquals("22:00 WIB", text(row(content(), 1), R.id.time));
        // Row 4 is the second league's header, which shows that league's price, the same 50,000
        // that the buy alert below quotes.
        assertEquals("BWPoin 50,000", text(row(content(), 4), R.id.cost));
        // only the first match shows the team logos
        assertNotNull(row(content(), 1).findViewById(R.id.home_flag));
        assertNull(row(content(), 2).findViewById(R.id.home_flag));

        click(row(content(), 1).findViewById(R.id.btn_pick));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pick opens the game-mode dialog first, so its views are looked up in the dialog
        // window, not the content frame.
        assertTrue(dialog instanceof GameModeDialog);
        assertEquals("Arsenal", text(dialog.getWindow().getDecorView(), R.id.home));
        assertTrue(dialog.findViewById(R.id.btn_battle).isEnabled());
        // Normal mode stores match 101 and game mode "1" in the session, then opens the pick
        // option screen.
        click(dialog.findViewById(R.id.btn_normal));
        assertTrue(fragment() instanceof PickOptionFragment);
        assertEquals("101", session().getMatchId());
        assertEquals("1", session().getGameMode());
    }

    @Test
    public void battleModeNeedsABalanceOver250000() throws Exception {
        start("2");
        open(1);
        click(row(content(), 1).findViewById(R.id.btn_pick));
        // User 2's balance is under 250,000, so the battle button is disabled, a toast explains
        // why and the session keeps mode "1".
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_battle).isEnabled());
        assertEquals("Requires BWPoin 250,000 to activate Battle Mode.", toast());
        assertEquals("1", session().getGameMode());
    }

    @Test
    public void aListThatCannotBeReadIsTold() throws Exception {
        start("5");
        open(1);
        assertTrue(toast().startsWith("Error: "));
        // After a list that cannot be read, an error toast shows and no rows are added.
        assertEquals(0, rows(content()));
    }

    @Test
    public void aMatchWithoutOddsIsNotAvailable() throws Exception {
        start();
        // Row 3 is a match without odds, so the pick shows an alert and the match list stays in
        // place.
        pickMatch(3, R.id.btn_normal);
        assertEquals("Maaf, Pilihan Permainan belum tersedia untuk pertandingan ini.", alertMessage());
        assertTrue(fragment() instanceof MatchListFragment);
    }

    @Test
    public void anUnpaidLeagueIsBoughtBeforeThePick() throws Exception {
        start();
        open(1);
        // Row 5 is the only match of the unpaid league, so its pick first asks to buy that league.
        click(row(content(), 5).findViewById(R.id.btn_pick));
        assertTrue(alertMessage().contains("\"La Liga\" \n seharga BWPoin 50,000"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Confirming buys league 3 for user 0, then the flow goes on to the pick option for match
        // 201.
        assertTrue(requests().contains("GET /v3/league/paid/0/3"));
        assertTrue(fragment() instanceof PickOptionFragment);
        assertEquals("201", session().getMatchId());
    }

    @Test
    public void aShortBalanceCannotBuyTheLeague() throws Exception {
        start("2");
        open(1);
        click(row(content(), 5).findViewById(R.id.btn_pick));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // A short balance gets the out-of-balance alert, and no pick screen opens.
        assertEquals("Mohon maaf, saldo Anda telah habis!", alertMessage());
        assertTrue(fragment() instanceof MatchListFragment);
    }

    @Test
    public void statisticsOpenWhenBoughtAndAreBoughtOtherwise() throws Exception {
        start();
        open(1);
        // The first match's statistics are already bought, so they open directly with match 101
        // stored.
        click(row(content(), 1).findViewById(R.id.btn_stats));
        assertTrue(fragment() instanceof StatisticFragment);
        assertEquals("101", session().getMatchId());

        // The list is opened again because the statistics screen took its place.
        open(1);
        View row = row(content(), 2);
        click(row.findViewById(R.id.btn_stats));
        // The second match's statistics cost 10,000, and confirming buys them for match 102 before
        // they open.
        assertTrue(alertMessage().contains("BWPoin 10,000"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(requests().contains("GET /v3/statistics/paid/0/102"));
        assertTrue(fragment() instanceof StatisticFragment);
        assertEquals("102", session().getMatchId());
    }
}
