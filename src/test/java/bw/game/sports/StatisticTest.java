/*
 * Tests the match statistic screen, reached from the match list at drawer position 1 through a
 * row's stats button, against the server's sample data. It covers the header and the four tabs
 * (display, participants, comments, news), the result boxes built from each team's last games,
 * sending comments, and picking a side. A pick writes a stake into the session and opens the stake
 * screen. Row 1 is Arsenal against Chelsea. Row 5 has news that cannot be read and a league that
 * is not bought.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import bw.game.sports.fragment.MatchListFragment;
import bw.game.sports.fragment.StakeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StatisticTest extends AppTestBase {

    /**
     * Opens the match list, clicks the given row's stats button and returns content(), which by
     * then holds the statistic screen instead of the list.
     */
    private View openStatistic(int matchRow) throws InterruptedException {
        open(1);
        click(row(content(), matchRow).findViewById(R.id.btn_stats));
        return content();
    }

    /**
     * Joins the texts of a LinearLayout's children in order, so a row of result boxes reads as one
     * string such as "WLD". Every child must be a TextView or the cast throws.
     */
    private String boxes(View view, int id) {
        LinearLayout boxes = (LinearLayout) view.findViewById(id);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            text.append(((TextView) boxes.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void showsTheMatchAndItsFourTabs() throws Exception {
        start();
        View statistic = openStatistic(1);
        assertEquals("Arsenal", text(statistic, R.id.tv_home_name));
        assertEquals("Chelsea", text(statistic, R.id.team_away_name));
        assertEquals("20 Des 2026", text(statistic, R.id.match_date));

        View display = statistic.findViewById(R.id.tab_display);
        assertEquals("60%", text(display, R.id.team_home_win_percentage));
        assertEquals(2, ((LinearLayout) display.findViewById(R.id.tbl_h2h)).getChildCount());
        assertEquals("WWLDW", boxes(display, R.id.ll_home_tendency_all));
        assertEquals("LLW", boxes(display, R.id.ll_away_tendency_away));

        View participants = statistic.findViewById(R.id.tab_participant);
        assertEquals("Total Member 3", text(participants, R.id.home_participant_count));
        assertEquals("Total Member 2", text(participants, R.id.away_participant_count));

        assertEquals(2, ((LinearLayout) statistic.findViewById(R.id.layout_comment)).getChildCount());

        ((TabHost) statistic.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab index 3 is the news tab, which is read through R.id.tab_news below.
        settle();
        View news = statistic.findViewById(R.id.tab_news);
        assertEquals("Arsenal siap tempur", text(news, R.id.news_title));
        GridLayout grid = (GridLayout) news.findViewById(R.id.news_grid);
        assertEquals(2, grid.getChildCount());
        click(grid.getChildAt(0));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://sportsapp.example/news/1012", browser.getDataString());

        // Each task name is also the assertion message, so a failure names the task that ran on
        // the main thread.
        for (String task : new String[] {"AsyncStatistic", "AsyncStatisticDisplay", "AsyncStatisticParticipant", "AsyncStatisticNews"}) {
            assertFalse(task, onMainThread(task));
        }

        click(statistic.findViewById(R.id.btn_back));
        assertTrue(fragment() instanceof MatchListFragment);
    }

    @Test
    public void newsThatCannotBeReadAreTold() throws Exception {
        start();
        View statistic = openStatistic(5);
        ((TabHost) statistic.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        settle();
        // Only the toast's "Error: " prefix is checked, not the rest of its text.
        assertTrue(toast().startsWith("Error: "));
    }

    @Test
    public void eachTeamsLastResultsAreWonLostOrDrawnByItsGoals() throws Exception {
        start();
        View display = openStatistic(1).findViewById(R.id.tab_display);
        // Arsenal 3-1 at home, 2-0 down away at Leeds, 1-1 at home
        assertEquals("WLD", boxes(display, R.id.layout_home));
        LinearLayout table = (LinearLayout) display.findViewById(R.id.tbl_home);
        // Child 1 of the home table matches the second box, so the table and the boxes list games
        // in the same order.
        assertEquals("L", text(table.getChildAt(1), R.id.tv_result));
        // Chelsea 0-2 at home, 3-1 up away at Fulham
        assertEquals("LW", boxes(display, R.id.layout_away));
    }

    @Test
    public void commentsAreSentAndRefusedWhenEmptyOrFailed() throws Exception {
        start();
        View comments = openStatistic(1).findViewById(R.id.tab_comment);
        TextView message = (TextView) comments.findViewById(R.id.text_message);

        message.setText("Mantap");
        click(comments.findViewById(R.id.btn_send));
        // The server records the query in the order the client sent it: user id, message, then
        // match id 101.
        assertTrue(requests().contains("POST /v3/statistics/comment_save/format/json?user_id=0&message=Mantap&mId=101"));
        assertEquals("Pesan telah ditampilkan", toast());
        assertEquals(2, ((LinearLayout) comments.findViewById(R.id.layout_comment)).getChildCount());
        assertFalse(onMainThread("AsyncStatisticComment"));

        // A lone space must be refused just like empty text.
        message.setText(" ");
        click(comments.findViewById(R.id.btn_send));
        assertEquals("Mohon isi komentar!", alertMessage());

        // "spam" is expected to fail when sent, which gives the failed-send alert rather than the
        // empty-text one.
        message.setText("spam");
        click(comments.findViewById(R.id.btn_send));
        assertEquals("Pesan gagal dikirim", alertMessage());
    }

    @Test
    public void pickingTheAwayTeamStakesOnTheAwayTeam() throws Exception {
        start();
        click(openStatistic(1).findViewById(R.id.b_pick_away));
        // The session keeps stakes as JSON array text. The pick is its first entry, and every
        // field in it is compared as a string.
        JSONObject stake = new JSONArray(session().getStake()).getJSONObject(0);
        assertEquals("2", stake.getString("no"));
        assertEquals("Chelsea", stake.getString("team"));
        assertEquals("12.png", stake.getString("flag"));
        assertEquals("+0.5", stake.getString("hpoint"));
        assertEquals("1.90", stake.getString("at"));
        assertTrue(fragment() instanceof StakeFragment);
        assertEquals("Chelsea", text(content(), R.id.team));
    }

    @Test
    public void aPickInALeagueNotBoughtAsksToBuyIt() throws Exception {
        start();
        click(openStatistic(5).findViewById(R.id.b_pick_home));
        // The prompt names the league and its price, with a space before the line break.
        assertTrue(alertMessage().contains("\"La Liga\" \n seharga BWPoin 50,000"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Confirming sends the buy request for league 3 as user 0, and only then does the stake
        // screen open.
        assertTrue(requests().contains("GET /v3/league/paid/0/3"));
        assertTrue(fragment() instanceof StakeFragment);
        assertFalse(onMainThread("AsyncStatistic"));
    }
}
