/*
 * Checks the stake screen opened by a team pick. It covers the stake request sent on opening, the
 * amount controls and their limits, and the confirm and push that end on the history screen. It
 * also covers the battle-mode push, which inserts a battle and starts a share, and the error and
 * status answers from the server. stakeOnTheHomeTeam runs start, the match list, the mode dialog
 * and the home pick, all for user 0.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import bw.game.sports.fragment.HistoryFragment;
import bw.game.sports.fragment.PickOptionFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class StakeTest extends AppTestBase {

    /** Starts the app, picks the match in that list row in that game mode, and stakes on its home team. */
    private void stakeOnTheHomeTeam(int matchRow, int modeButton) throws InterruptedException {
        start();
        pickMatch(matchRow, modeButton);
        click(content().findViewById(R.id.btn_home));
    }

    @Test
    public void submitPushesTheStakeAndOpensTheHistory() throws Exception {
        stakeOnTheHomeTeam(1, R.id.btn_normal);
        // Opening the screen posts the home pick with its handicap -0.5 and odds 1.95, for match
        // e=101 and user u=0.
        assertTrue(requests().contains("POST /v3/match/stake/format/json?pick=1&han=Handicap&hpoint=-0.5&at=1.95&e=101&u=0&i=5101"));
        View stake = content();
        assertEquals("Normal", text(stake, R.id.tv_game_mode));
        assertEquals("Arsenal", text(stake, R.id.team));
        assertEquals("22:00 WIB", text(stake, R.id.time));
        assertEquals("-0.5", text(stake, R.id.handicap));
        // The amount starts at the 10,000 minimum; the field holds the plain number and tv_amount
        // the grouped one.
        assertEquals("10000", text(stake, R.id.amount));
        assertEquals("BWPoin 10,000", text(stake, R.id.tv_amount));
        assertTrue(text(stake, R.id.tips).startsWith("Arsenal menang 4 dari 5 laga kandang terakhir."));

        // Plus adds 10,000, so 10,000 becomes 20,000, and tv_return follows at 20,000.
        click(stake.findViewById(R.id.btn_plus));
        assertEquals("20000", text(stake, R.id.amount));
        assertEquals("BWPoin 20,000", text(stake, R.id.tv_return));

        click(stake.findViewById(R.id.btn_submit));
        assertEquals("Apakah Anda yakin dengan pilihan ini?", alertMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // The push sends the amount as shown, 20000, with the same Handicap and 1.95 odds that the
        // stake request carried.
        assertTrue(requests().contains("POST /v3/match/push/format/json?pick=1&type=Handicap&stake=20000&e=101&at=1.95&u=0"));
        assertEquals("Taruhan berhasil disimpan", toast());
        // A successful push shows its toast and opens the history.
        assertTrue(fragment() instanceof HistoryFragment);
        assertFalse(onMainThread("AsyncStake"));
    }

    /**
     * If the history opens before the queued push runs, the push must still send the amount typed
     * into the field.
     */
    @Test
    public void theTypedAmountIsPushedWhenTheHistoryOpensBeforeThePushRuns() throws Exception {
        stakeOnTheHomeTeam(1, R.id.btn_normal);
        EditText amount = (EditText) content().findViewById(R.id.amount);
        amount.requestFocus();
        amount.setText("150000");
        // Enter is sent while the field keeps focus, so the typed 150000 is applied without
        // leaving the field.
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        click(content().findViewById(R.id.btn_submit));

        List<Runnable> held = new ArrayList<>();
        // Tasks queued from here on are held rather than run, so the history screen opens before
        // the push starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fragment() instanceof HistoryFragment);
        // countTasks puts the counting executor back before the held tasks run, so settle waits
        // for them and for any tasks they start.
        countTasks();
        held.forEach(Runnable::run);
        settle();
        assertTrue(requests().contains("POST /v3/match/push/format/json?pick=1&type=Handicap&stake=150000&e=101&at=1.95&u=0"));
    }

    @Test
    public void theAmountStaysBetweenTheMinimumAndTheBalance() throws Exception {
        stakeOnTheHomeTeam(1, R.id.btn_normal);
        View stake = content();
        // Minus at the 10,000 minimum leaves 10,000.
        click(stake.findViewById(R.id.btn_minus));
        assertEquals("10000", text(stake, R.id.amount));
        // All in sets the whole balance of 300,000.
        click(stake.findViewById(R.id.btn_all_in));
        assertEquals("BWPoin 300,000", text(stake, R.id.tv_amount));
        assertEquals("300000", text(stake, R.id.amount));
        // Normal then sets 75,000, a quarter of that 300,000, and plus after it gives 85,000.
        click(stake.findViewById(R.id.btn_normal));
        assertEquals("75000", text(stake, R.id.amount));
        assertEquals("BWPoin 75,000", text(stake, R.id.tv_amount));
        click(stake.findViewById(R.id.btn_plus));
        assertEquals("85000", text(stake, R.id.amount));
    }

    @Test
    public void focusKeepsTheAmountAndLeavingTheFieldAppliesTheTypedOne() throws Exception {
        stakeOnTheHomeTeam(1, R.id.btn_normal);
        View stake = content();
        click(stake.findViewById(R.id.btn_plus));
        EditText amount = (EditText) stake.findViewById(R.id.amount);
        // Focusing the field keeps 20000 as it was.
        amount.requestFocus();
        assertEquals("20000", text(stake, R.id.amount));
        amount.setText("150000");
        // Leaving the field applies the typed 150000 to both the field and tv_amount.
        amount.clearFocus();
        assertEquals("BWPoin 150,000", text(stake, R.id.tv_amount));
        assertEquals("150000", text(stake, R.id.amount));
    }

    @Test
    public void aBrokenStakeAnswerIsShownAsAnError() throws Exception {
        // User 4's stake answer cannot be read, so an error toast shows and the team text stays
        // empty.
        start("4");
        pickMatch(1, R.id.btn_normal);
        click(content().findViewById(R.id.btn_home));
        assertTrue(toast().startsWith("Error: "));
        assertEquals("", text(content(), R.id.team));
    }

    @Test
    public void aBattleStartsAtTheBattleMinimumAndIsSharedAfterThePush() throws Exception {
        // Battle mode starts at the 250,000 battle minimum rather than 10,000.
        stakeOnTheHomeTeam(1, R.id.btn_battle);
        assertEquals("Battle Mode", text(content(), R.id.tv_game_mode));
        assertEquals("250000", text(content(), R.id.amount));

        click(content().findViewById(R.id.btn_submit));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(requests().contains("POST /v3/match/push/format/json?pick=1&type=Handicap&stake=250000&e=101&at=1.95&u=0"));
        // After the push, battle mode also posts an insert for stake history id 9001.
        assertTrue(requests().contains("POST /v3/battleh2h/insert/format/json?stake_history_id=9001"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text holds both teams and an invite link carrying match 101 and stake id 9001.
        assertEquals("Arsenal vs Chelsea\nhttp://gamehub.example/battleh2h/match/invite/101/9001/1",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(onMainThread("AsyncStake"));
    }

    @Test
    public void aServerAnswerWithAStatusIsShownAndOpensTheHistory() throws Exception {
        // Row 2's match answers the stake with a status message, which shows as a toast before the
        // history opens.
        stakeOnTheHomeTeam(2, R.id.btn_normal);
        assertEquals("Pertandingan sudah dimulai", toast());
        assertTrue(fragment() instanceof HistoryFragment);
    }

    @Test
    public void backReturnsToThePickOption() throws Exception {
        stakeOnTheHomeTeam(1, R.id.btn_normal);
        // Back on the stake screen returns to the pick option, not the match list.
        click(content().findViewById(R.id.btn_back));
        assertTrue(fragment() instanceof PickOptionFragment);
    }
}
