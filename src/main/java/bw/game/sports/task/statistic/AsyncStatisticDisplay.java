/*
 * Loads a match's statistics and each team's recent results off the UI thread, then fills the
 * statistic screen from them. doInBackground fetches the match detail array and, keyed by team id,
 * the raw history JSON for the home and the away team. onPostExecute runs on the UI thread after
 * that and fills the screen: it sizes the win/lose/draw bars, then builds the head-to-head table,
 * the tendency boxes and both history tables. history() writes the shared results list and
 * historyHome/historyAway read it, so each team's history must be built and drawn before the next
 * call overwrites that list. A pre-loader dialog is shown in onPreExecute and hidden at the end of
 * onPostExecute, even when parsing fails partway.
 */
package bw.game.sports.task.statistic;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be executed with a view whose hierarchy contains R.id.layout and the statistic widgets
 * looked up below; all screen work happens in onPostExecute.
 */
public class AsyncStatisticDisplay extends AsyncTask<Void,Void,Void> {
    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    /**
     * Parsed match detail response, of which only element 0 is read; it stays null if the
     * background fetch fails, which sends onPostExecute straight into its catch.
     */
    private JSONArray arrayMatchDetail;
    /**
     * Parsed history of the team most recently passed to history(); each call replaces it.
     */
    private JSONArray arrayHistory;
    /**
     * Root container looked up once; every widget lookup goes through it, while inflation uses the
     * view's context.
     */
    private LinearLayout layout;
    /**
     * W/L/D outcome per history row of the last team processed by history(); history() clears and
     * refills it, and historyHome/historyAway read it.
     */
    private ArrayList<String> results;
    /**
     * Raw history JSON strings keyed by team id, written in doInBackground and read by history()
     * on the UI thread.
     */
    private HashMap<String, String> histories = new HashMap<>();

    public AsyncStatisticDisplay(View v) {
        this.view = v;
        // The dialog and session are both built from the passed view's context.
        this.preLoaderDialog = new PreLoaderDialog(this.view.getContext());
        this.session = new SessionManager(this.view.getContext());
        layout = (LinearLayout) this.view.findViewById(R.id.layout);
        this.results = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.preLoaderDialog.show();
        // Starts a separate profile refresh task alongside this one; nothing here waits for it to
        // finish.
        new AsyncProfileRefresh(session).execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // Every section below reads from this first match detail object, so a null or empty
            // array skips the whole screen into the catch.
            JSONObject obj = arrayMatchDetail.getJSONObject(0);
            TextView tvTeamHomeWinPercentage = (TextView) this.layout.findViewById(R.id.team_home_win_percentage);
            TextView tvTeamAwayWinPercentage = (TextView) this.layout.findViewById(R.id.team_away_win_percentage);
            JSONObject stats = (JSONObject) obj.get("status");
            JSONObject percentage = (JSONObject) stats.get("percentage");
            JSONObject home = (JSONObject) percentage.get("home");
            JSONObject away = (JSONObject) percentage.get("away");

            // Concatenating the Spanned with "%" uses its plain text, so a win value of "45" is
            // shown as "45%".
            tvTeamHomeWinPercentage.setText(Html.fromHtml(home.getString("win")) + "%");
            tvTeamAwayWinPercentage.setText(Html.fromHtml(away.getString("win")) + "%");

            // Percentages become layout weights: win 45, lose 30, draw 25 give 0.45, 0.30 and
            // 0.25, so the three bars share the row's width in that ratio. A non-numeric value
            // throws NumberFormatException and ends everything below in the catch.
            float w = Float.parseFloat(home.getString("win"))/100;
            float l = Float.parseFloat(home.getString("lose"))/100;
            float d = Float.parseFloat(home.getString("draw"))/100;
            LinearLayout llTeamHomeWin = (LinearLayout) this.layout.findViewById(R.id.team_home_win);
            LinearLayout llTeamHomeLose = (LinearLayout) this.layout.findViewById(R.id.team_home_lose);
            LinearLayout llTeamHomeDraw = (LinearLayout) this.layout.findViewById(R.id.team_home_draw);

            LinearLayout.LayoutParams paramHomeW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramHomeW.weight = w;

            LinearLayout.LayoutParams paramHomeL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, l);
            paramHomeL.weight = l;

            LinearLayout.LayoutParams paramHomeD = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, d);
            paramHomeD.weight = d;

            llTeamHomeWin.setLayoutParams(paramHomeW);
            llTeamHomeLose.setLayoutParams(paramHomeL);
            llTeamHomeDraw.setLayoutParams(paramHomeD);

            // The same three variables are reused to hold the away team's ratios.
            w = Float.parseFloat(away.getString("win"))/100;
            l = Float.parseFloat(away.getString("lose"))/100;
            d = Float.parseFloat(away.getString("draw"))/100;

            LinearLayout llTeamAwayWin = (LinearLayout) this.layout.findViewById(R.id.team_away_win);
            LinearLayout llTeamAwayLose = (LinearLayout) this.layout.findViewById(R.id.team_away_lose);
            LinearLayout llTeamAwayDraw = (LinearLayout) this.layout.findViewById(R.id.team_away_draw);

            LinearLayout.LayoutParams paramAwayW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramAwayW.weight = w;

            LinearLayout.LayoutParams paramAwayL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, l);
            paramAwayL.weight = l;

            LinearLayout.LayoutParams paramAwayD = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, d);
            paramAwayD.weight = d;

            llTeamAwayWin.setLayoutParams(paramAwayW);
            llTeamAwayLose.setLayoutParams(paramAwayL);
            llTeamAwayDraw.setLayoutParams(paramAwayD);

            //H2H
            if(obj.has("h2h")) {
                // h2h holds a JSON array encoded as a string, so it is read as a string and parsed
                // a second time.
                String json = obj.getString("h2h");
                JSONArray arr = new JSONArray(json);
                LinearLayout row;
                String[] colors = {"#333333", "#4c4c4c"};
                int homeGoal;
                int colorCounter = 0;

                for (int j = 0; j < arr.length(); j++) {
                    JSONObject o = arr.getJSONObject(j);
                    row = (LinearLayout) LayoutInflater.from(this.view.getContext()).inflate(R.layout.tab_statistic_display_row, null);
                    // colorCounter cycles 0,1,0,1 so consecutive rows alternate between the two
                    // background shades.
                    row.setBackgroundColor(Color.parseColor(colors[colorCounter]));

                    // An empty goal string counts as 0 instead of reaching parseInt; e.g. "" and
                    // "2" give the score text "0 - 2".
                    if (o.getString("rHomeGoal").length() < 1) {
                        homeGoal = 0;
                    } else {
                        homeGoal = Integer.parseInt(o.getString("rHomeGoal"));
                    }

                    int awayGoal = o.getString("rAwayGoal").length()<1 ? 0 : Integer.parseInt(o.getString("rAwayGoal"));
                    String dt = Html.fromHtml(o.getString("rDate")).toString() + " " + Html.fromHtml(o.getString("rTime")).toString();
                    String sc = homeGoal + " - " + awayGoal;
                    TextView tvd = (TextView) row.findViewById(R.id.tv_datetime);
                    TextView tvh = (TextView) row.findViewById(R.id.tv_home);
                    TextView tva = (TextView) row.findViewById(R.id.tv_away);
                    TextView tvg = (TextView) row.findViewById(R.id.tv_score);

                    tvd.setText(dt);
                    tvh.setText(Html.fromHtml(o.getString("rHome")));
                    tva.setText(Html.fromHtml(o.getString("rAway")));
                    tvg.setText(sc);
                    ((LinearLayout) this.layout.findViewById(R.id.tbl_h2h)).addView(row);
                    // Wraps back to 0 after 1 so the counter always indexes the two-entry colors
                    // array.
                    colorCounter++;
                    if (colorCounter > 1) {
                        colorCounter = 0;
                    }
                }
            }

            //tendency
            tendencyHome(obj);
            // Each tendency method has its own catch, so a failure in one side still lets the
            // other side and the history tables be drawn.
            tendencyAway(obj);

            //History
            this.history(obj.getString("home_id"), ((LinearLayout) this.layout.findViewById(R.id.tbl_home)));
            // Must run right after history() for the home id, because the next history() call
            // clears results and refills it with the away team's outcomes.
            this.historyHome();
            this.history(obj.getString("away_id"), (LinearLayout) this.layout.findViewById(R.id.tbl_away));
            this.historyAway();
        }catch (Exception e) {
            // String.valueOf keeps a null exception message loggable.
            Log.e("ERR", String.valueOf(e.getMessage()));
        }

        // Sits after the catch so the dialog is hidden on success and on failure alike.
        this.preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The match id comes from the session; the response is expected to be a JSON array
            // whose first element carries home_id and away_id.
            String url = "http://statsfeed.example/v3/match/statistic/" + this.session.getMatchId() + "?format=json";
            String json = JSONParser.get(url);
            this.arrayMatchDetail = new JSONArray(json);

            // each team's last results, for history()
            for (String team : new String[] {"home_id", "away_id"}) {
                // Each id read here becomes the key history() looks up later. If any step throws,
                // the remaining fetches are skipped and the exception is swallowed, leaving unset
                // fields for onPostExecute to trip over.
                String id = this.arrayMatchDetail.getJSONObject(0).getString(team);
                url = "http://statsfeed.example/v3/statistics/history/" + id + "?format=json";
                this.histories.put(id, JSONParser.get(url));
            }
        }catch (Exception e) {

        }
        return null;
    }
    //Tendency
    private void tendencyHome(JSONObject obj) {
        try {
            // Shows the home team's name and three strips of result boxes taken from
            // tendency.home: all games, home games and away games. A missing key ends only this
            // method; the caller still goes on to the away side.
            String homeName = Html.fromHtml(obj.getString("home_name")).toString();
            TextView tvHomeName = (TextView) this.layout.findViewById(R.id.tv_home_name_tendency);
            tvHomeName.setText(homeName);
            List<String> all     = this.getListResult(obj, "home", "all");
            List<String> home    = this.getListResult(obj, "home", "home");
            List<String> away    = this.getListResult(obj, "home", "away");
            TextView tv;

            LinearLayout llAll   = (LinearLayout) this.layout.findViewById(R.id.ll_home_tendency_all);
            LinearLayout llHome  = (LinearLayout) this.layout.findViewById(R.id.ll_home_tendency_home);
            LinearLayout llAway  = (LinearLayout) this.layout.findViewById(R.id.ll_home_tendency_away);


            for (int j=0; j<all.size(); j++) {
                tv = this.getBoxResult(all.get(j).toString());
                llAll.addView(tv);
            }

            for (int j=0; j<home.size(); j++) {
                tv = this.getBoxResult(home.get(j).toString());
                llHome.addView(tv);
            }

            for (int j=0; j<away.size(); j++) {
                tv = this.getBoxResult(away.get(j).toString());
                llAway.addView(tv);
            }
        }catch (Exception e) {
            Log.e("Err", e.getMessage());
        }
    }

    private void tendencyAway(JSONObject obj) {
        try {
            // Does the same as tendencyHome but for tendency.away, writing into the away tendency
            // widgets.
            String homeName = Html.fromHtml(obj.getString("away_name")).toString();
            TextView tvHomeName = (TextView) this.layout.findViewById(R.id.tv_away_name_tendency);
            tvHomeName.setText(homeName);
            List<String> all     = this.getListResult(obj, "away", "all");
            List<String> home    = this.getListResult(obj, "away", "home");
            List<String> away    = this.getListResult(obj, "away", "away");
            TextView tv;

            LinearLayout llAll   = (LinearLayout) this.layout.findViewById(R.id.ll_away_tendency_all);
            LinearLayout llHome  = (LinearLayout) this.layout.findViewById(R.id.ll_away_tendency_home);
            LinearLayout llAway  = (LinearLayout) this.layout.findViewById(R.id.ll_away_tendency_away);


            for (int j=0; j<all.size(); j++) {
                tv = this.getBoxResult(all.get(j).toString());
                llAll.addView(tv);
            }

            for (int j=0; j<home.size(); j++) {
                tv = this.getBoxResult(home.get(j).toString());
                llHome.addView(tv);
            }

            for (int j=0; j<away.size(); j++) {
                tv = this.getBoxResult(away.get(j).toString());
                llAway.addView(tv);
            }
        }catch (Exception e) {
            Log.e("Err", e.getMessage());
        }
    }

    /**
     * Reads tendency.<team>.<game> as a comma-separated string and splits it, trimming spaces
     * around commas: "W, L ,D" gives [W, L, D]. An empty string yields a single empty entry, which
     * becomes one gray box. The returned list is fixed-size because it comes from Arrays.asList.
     */
    private List getListResult(JSONObject obj, String team, String game) throws Exception {
        JSONObject tendency      = (JSONObject) obj.get("tendency");
        JSONObject result        = (JSONObject) tendency.get(team);
        List<String> list        = Arrays.asList(result.getString(game).split("\\s*,\\s*"));

        return list;
    }

    /**
     * Builds one 32×32 px result box with a 5 px right margin. The value is first mapped to a code
     * (W to 0, L to 1, anything else to -1), and that code picks a green, red or gray background.
     */
    private TextView getBoxResult(String val) {
        TextView tv = new TextView(this.view.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(32, 32);
        int resId;
        params.setMargins(0, 0, 5, 0);

        switch (val) {
            case "W":
                resId = 0;
                break;
            case "L":
                resId = 1;
                break;
            default:
                resId = -1;
                break;
        }

        switch (resId){
            case 0:
                tv.setBackgroundResource(R.drawable.box_green);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.box_red);
                break;
            default:
                tv.setBackgroundResource(R.drawable.box_gray);
                break;
        }

        tv.setText(val);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setLayoutParams(params);

        return tv;
    }
    //History
    private void historyHome() {
        try {
            // Draws one wrap-content box per entry in results into layout_home, using the same
            // colour rule as getBoxResult; any exception is dropped silently.
            for (int x=0; x<this.results.size(); x++) {
                TextView child = new TextView(this.view.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 5, 0);

                switch (results.get(x)) {
                    case "W":
                        child.setBackgroundResource(R.drawable.box_green);
                        break;
                    case "L":
                        child.setBackgroundResource(R.drawable.box_red);
                        break;
                    default:
                        child.setBackgroundResource(R.drawable.box_gray);
                        break;
                }
                child.setText(results.get(x).toString());
                child.setTextColor(Color.parseColor("#ffffff"));
                child.setGravity(Gravity.CENTER);
                child.setTextSize(12);
                child.setLayoutParams(params);
                ((LinearLayout) this.layout.findViewById(R.id.layout_home)).addView(child);
            }
        }catch (Exception e) {

        }
    }

    private void historyAway() {
        try {
            // Same drawing as historyHome but into layout_away, so it has to follow history() for
            // the away team id.
            for (int x=0; x<this.results.size(); x++) {
                TextView child = new TextView(this.view.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 5, 0);

                switch (results.get(x)) {
                    case "W":
                        child.setBackgroundResource(R.drawable.box_green);
                        break;
                    case "L":
                        child.setBackgroundResource(R.drawable.box_red);
                        break;
                    default:
                        child.setBackgroundResource(R.drawable.box_gray);
                        break;
                }

                child.setText(results.get(x).toString());
                child.setTextColor(Color.parseColor("#ffffff"));
                child.setGravity(Gravity.CENTER);
                child.setTextSize(12);
                child.setLayoutParams(params);
                ((LinearLayout) this.layout.findViewById(R.id.layout_away)).addView(child);
            }

        }catch (Exception e) {

        }
    }

    private void history(String id, LinearLayout panel) {
        try {
            // Uses the JSON fetched in doInBackground for this id; if nothing was stored, parsing
            // fails and only this table is skipped through the catch.
            String response = this.histories.get(id);
            this.arrayHistory = new JSONArray(response);

            LinearLayout row;
            String[] colors =  { "#333333", "#4c4c4c" };
            int colorCounter = 0;
            String dt;
            String homeTeam;
            String awayTeam;
            String sc;
            String team;
            String result;
            int homeGoal;
            int awayGoal;

            // Clearing first keeps results limited to this team's matches.
            this.results.clear();
            for (int x=0; x<arrayHistory.length(); x++) {
                JSONObject obj = this.arrayHistory.getJSONObject(x);
                row = (LinearLayout) LayoutInflater.from(this.view.getContext()).inflate(R.layout.tab_statistic_display_table_row, null);

                //Rows
                row.setBackgroundColor(Color.parseColor(colors[colorCounter]));

                if (obj.getString("rHomeGoal").length() < 1) {
                    homeGoal = 0;
                } else {
                    homeGoal = Integer.parseInt(obj.getString("rHomeGoal"));
                }

                if (obj.getString("rAwayGoal").length() < 1) {
                    awayGoal = 0;
                } else {
                    awayGoal = Integer.parseInt(obj.getString("rAwayGoal"));
                }

                // The team counts as the home side when rHomeId matches the requested id, ignoring
                // case; every other row is treated as the team playing away.
                if (obj.getString("rHomeId").equalsIgnoreCase(id)) {
                    team = "home";
                }else {
                    team = "away";
                }

                // Example: the team is the away side and the score is 1 - 3, so the result is W.
                result = this.resultStatus(team, homeGoal, awayGoal);

                switch(result) {
                    case "W":
                        ((TextView) row.findViewById(R.id.tv_result)).setBackgroundResource(R.drawable.box_green);
                        break;
                    case "L":
                        ((TextView) row.findViewById(R.id.tv_result)).setBackgroundResource(R.drawable.box_red);
                        break;
                    default:
                        ((TextView) row.findViewById(R.id.tv_result)).setBackgroundResource(R.drawable.box_gray);
                        break;
                }

                //Collect team result
                results.add(result);

                dt = Html.fromHtml(obj.getString("rDate")) + " " + Html.fromHtml(obj.getString("rTime"));
                homeTeam = Html.fromHtml(obj.getString("rHome")).toString();
                awayTeam = Html.fromHtml(obj.getString("rAway")).toString();
                // The score text uses the raw goal strings, so an empty goal shows blank here
                // while the result above counted it as 0.
                sc = Html.fromHtml(obj.getString("rHomeGoal")) + " - " + Html.fromHtml(obj.getString("rAwayGoal"));

                ((TextView) row.findViewById(R.id.tv_datetime)).setText(dt);
                ((TextView) row.findViewById(R.id.tv_home)).setText(homeTeam);
                ((TextView) row.findViewById(R.id.tv_away)).setText(awayTeam);
                ((TextView) row.findViewById(R.id.tv_score)).setText(sc);
                ((TextView) row.findViewById(R.id.tv_result)).setText(result);

                // The caller chooses the table, so the same method fills both the home and the
                // away panel.
                panel.addView(row);

                colorCounter++;
                if(colorCounter > 1) {
                    colorCounter = 0;
                }

            }
        }catch (Exception e) {
            Log.e("ERR", e.getMessage());
        }
    }

    /**
     * Returns W, L or D from the given side's point of view by comparing goals; e.g. team "away"
     * with 2 - 1 gives L, and any team value other than "home" is handled as away.
     */
    private String resultStatus(String team, int homeGoal, int awayGoal) {
        String result;
        //Home
        if (team.equalsIgnoreCase("home")) {
            if (homeGoal > awayGoal) {
                result = "W";
            } else if (homeGoal < awayGoal) {
                result = "L";
            } else {
                result = "D";
            }
        } else { //Away
            if (awayGoal > homeGoal) {
                result = "W";
            } else if (awayGoal < homeGoal) {
                result = "L";
            } else {
                result = "D";
            }
        }

        // A 0 - 0 score always ends as D, whichever side is asked for.
        if (homeGoal == 0 && awayGoal == 0) {
            result = "D";
        }

        return result;
    }
}
