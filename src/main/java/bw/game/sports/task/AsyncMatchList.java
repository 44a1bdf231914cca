/*
 * Loads the current user's match list from the server on a background thread, then builds the list
 * on the UI thread as league header rows, each followed by one row per match, inside the container
 * found under the given view. onPreExecute shows a loading dialog and starts a profile refresh.
 * doInBackground posts the session id, parses the JSON array into MatchModel objects and keeps any
 * exception in error. onPostExecute either reports that error or renders the rows, and then hides
 * the dialog. Row buttons open a game-mode dialog, pick options or statistics, or first offer to
 * buy a locked league or locked statistics after a server balance check.
 */
package bw.game.sports.task;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.dialog.GameModeDialog;
import bw.game.sports.fragment.PickOptionFragment;
import bw.game.sports.fragment.statistic.StatisticFragment;
import bw.game.sports.model.MatchModel;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.Helper;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncMatchList extends AsyncTask<Void, Void, Void> {

    /**
     * Root view that supplies the Context for inflating, dialogs and toasts, and holds the
     * container that rows are added to.
     */
    private View view;
    private FragmentActivity fragmentActivity;
    private MainActivity mainActivity;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    /**
     * Container with id layout that receives every header and row; this class only appends to it
     * and never removes views.
     */
    private LinearLayout layout;
    /**
     * Filled only in doInBackground and read afterwards, by index, in onPostExecute and in the
     * click handlers; AsyncTask runs onPostExecute only after doInBackground has returned.
     */
    private ArrayList<MatchModel> matches;
    /**
     * Set when the request or the parsing fails; entries parsed before the failure stay in
     * matches, but onPostExecute throws this before drawing any of them.
     */
    private Exception error;

    /**
     * The view must contain a LinearLayout with id layout; it is looked up once here and reused
     * for the task's lifetime.
     */
    public AsyncMatchList(View v, FragmentActivity activity, MainActivity main) {
        view = v;
        fragmentActivity = activity;
        mainActivity = main;
        session = new SessionManager(view.getContext());
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        layout = (LinearLayout) view.findViewById(R.id.layout);
        matches = new ArrayList<MatchModel>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is hidden at the very end of onPostExecute, after its catch block, so it
        // closes on success and on failure alike.
        preLoaderDialog.show();

        // Refresh Profile
        new AsyncProfileRefresh(session).execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // a list that could not be loaded is told, not shown empty
            if (error != null) throw error;
            // Row backgrounds alternate between the two shades of a pair using colorCounter; the
            // grey pair is used for locked matches, so the first three rows take index 0, 1, 0.
            String[] colors = {"#01698c", "#007aa3"};
            String[] colorsForNotAvailable = {"#556f78", "#73939e"};
            int colorCounter = 0;
            // only the first row uses the full layout with team logos
            boolean isFirstRow = true;
            // League id of the current header group, or null before any header is drawn; a new
            // header is added whenever a row's league differs from the previous row's, so the
            // grouping follows the server's order: leagues A, B, A produce three headers.
            String leagueId = null;
            for (int x=0; x<matches.size(); x++) {
                // For the first match the header is created here, and the check further down then
                // compares equal ids, so it does not add a second header.
                if (leagueId == null) {
                    leagueId = matches.get(x).getLeagueId();
                    LinearLayout header = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_match_list_header, null);
                    String countryUrl = "http://matchhub.example/images/flags/"+matches.get(x).getCountry()+".png";
                    ImageLoader.getInstance().displayImage(countryUrl, ((ImageView) header.findViewById(R.id.iv_country)));
                    ((TextView) header.findViewById(R.id.header)).setText(matches.get(x).getLeagueName());
                    // A league shows its cost only when paid is "0" and cost is above zero;
                    // Integer.parseInt throws on a non-numeric cost, which ends rendering in the
                    // outer catch while the rows already added stay on screen.
                    if (matches.get(x).getPaid().equalsIgnoreCase("0")&& Integer.parseInt(matches.get(x).getCost())>0) {
                        ((TextView) header.findViewById(R.id.cost)).setVisibility(View.VISIBLE);
                        ((TextView) header.findViewById(R.id.cost)).setText("BWPoin "+matches.get(x).getCostFormatted());
                    } else {
                        ((TextView) header.findViewById(R.id.cost)).setVisibility(View.GONE);
                        ((TextView) header.findViewById(R.id.cost)).setText("");
                    }
                    layout.addView(header);
                }
                if (!leagueId.equals(matches.get(x).getLeagueId())) {
                    leagueId = matches.get(x).getLeagueId();
                    LinearLayout header = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_match_list_header, null);
                    String countryUrl = "http://matchhub.example/images/flags/" + matches.get(x).getCountry() +".png";
                    ImageLoader.getInstance().displayImage(countryUrl, ((ImageView) header.findViewById(R.id.iv_country)));
                    ((TextView) header.findViewById(R.id.header)).setText(matches.get(x).getLeagueName());
                    if (matches.get(x).getPaid().equalsIgnoreCase("0") && Integer.parseInt(matches.get(x).getCost())>0) {
                        ((TextView) header.findViewById(R.id.cost)).setText("BWPoin "+matches.get(x).getCostFormatted());
                    } else {
                        ((TextView) header.findViewById(R.id.cost)).setText("");
                    }
                    layout.addView(header);
                }
                // A locked match (unpaid with a positive cost) swaps in the grey shade at the same
                // alternating index.
                String clr = colors[colorCounter];
                if (matches.get(x).getPaid().equalsIgnoreCase("0")&& Integer.parseInt(matches.get(x).getCost())>0) {
                    clr = colorsForNotAvailable[colorCounter];
                }
                LinearLayout row;
                // Only the first row of the whole list uses the full layout with team logos; every
                // later row uses the compact layout.
                if (isFirstRow) {
                    row = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_match_list_row_full, null);
                    row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(clr));
                    ((TextView) row.findViewById(R.id.home)).setText(matches.get(x).getHome());
                    ((TextView) row.findViewById(R.id.away)).setText(matches.get(x).getAway());
                    ((TextView) row.findViewById(R.id.date)).setText(matches.get(x).getDate());
                    ((TextView) row.findViewById(R.id.time)).setText(matches.get(x).getTime()+" WIB");
                    ((TextView) row.findViewById(R.id.match_id)).setText(matches.get(x).getMatchId());
                    ((TextView) row.findViewById(R.id.total_odds)).setText(matches.get(x).getTotalOdds());
                    String homeUrl = "http://matchhub.example/images/teamlogos/large-compressed/" +matches.get(x).getHomeFlag();
                    String awayUrl = "http://matchhub.example/images/teamlogos/large-compressed/" +matches.get(x).getAwayFlag();
                    ImageLoader.getInstance().displayImage(homeUrl, (ImageView) row.findViewById(R.id.home_flag));
                    ImageLoader.getInstance().displayImage(awayUrl, (ImageView) row.findViewById(R.id.away_flag));
                    isFirstRow = false;
                } else {
                    row = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_match_list_row, null);
                    row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(clr));
                    ((TextView) row.findViewById(R.id.home)).setText(matches.get(x).getHome());
                    ((TextView) row.findViewById(R.id.away)).setText(matches.get(x).getAway());
                    ((TextView) row.findViewById(R.id.date)).setText(matches.get(x).getDate());
                    ((TextView) row.findViewById(R.id.time)).setText(matches.get(x).getTime()+" WIB");
                    ((TextView) row.findViewById(R.id.match_id)).setText(matches.get(x).getMatchId());
                    ((TextView) row.findViewById(R.id.total_odds)).setText(matches.get(x).getTotalOdds());
                }
                // Copied into a final local so that each listener looks up its own match in
                // matches when clicked, not when it is created.
                final int finalX = x;
                ((Button)row.findViewById(R.id.btn_pick)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Locked matches first offer the league purchase; any other match goes
                        // straight to the game-mode dialog.
                        if (matches.get(finalX).getPaid().equalsIgnoreCase("0")&& Integer.parseInt(matches.get(finalX).getCost())>0){
                            String text = "Mohon Maaf, Anda tidak dapat melakukan permainan pada pertandingan ini. \n\nUntuk melanjutkan permainan silahkan melakukan pembelian \n\"" +
                                    matches.get(finalX).getLeagueName() + "\" \n seharga BWPoin " + matches.get(finalX).getCostFormatted();
                            new AlertDialog.Builder(v.getContext())
                                    .setMessage(text)
                                    .setCancelable(true)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Purchase this league
                                            preLoaderDialog.show();
                                            try {
                                                // The balance check asks the server for the current
                                                // balance and passes only if it is strictly greater
                                                // than the league cost.
                                                if (isBalanceSufficient(Integer.parseInt(matches.get(finalX).getCost()))){
                                                    String url = "http://matchhub.example/v3/league/paid/" + session.getId() + "/"+matches.get(finalX).getLeagueId()+"?format=json";
                                                    String json = JSONParser.get(url);
                                                    JSONArray array = new JSONArray(json);
                                                    JSONObject object = array.getJSONObject(0);
                                                    // Only status "1" opens the pick options; any other
                                                    // status does nothing more than hide the loading
                                                    // dialog.
                                                    if (object.getString("status").equalsIgnoreCase("1")){
                                                        // open pick option
                                                        String matchId = ((TextView) row.findViewById(R.id.match_id)).getText().toString();
                                                        String totalOdds = ((TextView) row.findViewById(R.id.total_odds)).getText().toString();
                                                        loadPickOptionFragment(matchId, totalOdds);
                                                    }
                                                } else {
                                                    // When the balance is too low, nothing is bought and
                                                    // the out-of-balance alert is shown.
                                                    messageBalanceSufficient();
                                                }
                                            } catch (Exception e) {
                                                // Any failure in the balance check, the purchase
                                                // request or the JSON parsing ends up here as a long
                                                // toast.
                                                CharSequence text = "Error: " + e.getMessage();
                                                int duration = Toast.LENGTH_LONG;
                                                Toast toast = Toast.makeText(view.getContext(), text, duration);
                                                toast.show();
                                            }
                                            preLoaderDialog.hide();
                                        }
                                    })
                                    .setNegativeButton("Tidak", null)
                                    .show();

                        } else{
                            // The same match id and total odds that the row displays are passed to
                            // loadPickOptionFragment by both mode buttons.
                            String mid = ((TextView) row.findViewById(R.id.match_id)).getText().toString();
                            String odd = ((TextView) row.findViewById(R.id.total_odds)).getText().toString();
                            final GameModeDialog dlg = new GameModeDialog(view);
                            dlg.setCancelable(true);
                            dlg.show();

                            // initiate buttons and values
                            final Button btnNormal = (Button) dlg.findViewById(R.id.btn_normal);
                            final Button btnBattle = (Button) dlg.findViewById(R.id.btn_battle);
                            final TextView home = (TextView) dlg.findViewById(R.id.home);
                            final TextView away = (TextView) dlg.findViewById(R.id.away);
                            // The dialog shows the same team logos and names as the chosen match
                            // row.
                            String hUrl = "http://matchhub.example/images/teamlogos/large-compressed/"+matches.get(finalX).getHomeFlag();
                            String aUrl = "http://matchhub.example/images/teamlogos/large-compressed/"+matches.get(finalX).getAwayFlag();
                            ImageLoader.getInstance().displayImage(hUrl, (ImageView) dlg.findViewById(R.id.home_flag));
                            ImageLoader.getInstance().displayImage(aUrl, (ImageView) dlg.findViewById(R.id.away_flag));
                            home.setText(matches.get(finalX).getHome());
                            away.setText(matches.get(finalX).getAway());
                            // The button labels come from Helper for mode codes "1" and "2", the
                            // same codes the buttons store in the session.
                            btnNormal.setText(Helper.getGameMode("1"));
                            btnBattle.setText(Helper.getGameMode("2"));
                            // Battle mode needs a balance strictly above 250000 because
                            // isBalanceSufficient uses a strict comparison; otherwise the session
                            // mode is forced to "1", and the battle button is disabled and turned
                            // grey.
                            if (!isBalanceSufficient(250000)) {
                                session.setGameMode("1");
                                btnBattle.setEnabled(false);
                                btnBattle.setBackgroundResource(R.drawable.btn_gray_round);
                                CharSequence text = "Requires BWPoin 250,000 to activate Battle Mode.";
                                Toast toast = Toast.makeText(view.getContext(),text,Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                btnBattle.setEnabled(true);
                                btnBattle.setBackgroundResource(R.drawable.btn_blue_round);
                            }

                            // Listeners of Button
                            btnNormal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The chosen mode is saved in the session before the
                                    // pick-option fragment replaces this list, and the dialog is
                                    // closed afterwards.
                                    session.setGameMode("1");
                                    loadPickOptionFragment(mid, odd);
                                    dlg.dismiss();
                                }
                            });

                            btnBattle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    session.setGameMode("2");
                                    loadPickOptionFragment(mid, odd);
                                    dlg.dismiss();
                                }
                            });
                        }
                    }
                });



                // Stats value "1" means the statistics are already available (blue button); any
                // other value gets the grey button and the purchase prompt.
                int statsBackground;
                if (matches.get(x).getStats().equalsIgnoreCase("1")) {
                    statsBackground = R.drawable.btn_blue_round;
                } else {
                    statsBackground = R.drawable.btn_gray_round;
                }
                // The match id is read from the row's text view and captured for both statistics
                // listeners.
                final String matchId = ((TextView) row.findViewById(R.id.match_id)).getText().toString();
                final Button btnStats = ((Button) row.findViewById(R.id.btn_stats));
                btnStats.setBackgroundResource(statsBackground);
                // Integer.parseInt throws on a non-numeric stats value, which ends rendering in
                // the outer catch.
                switch (Integer.parseInt(matches.get(x).getStats())) {
                    case 1:
                        btnStats.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadStatisticFragment(matchId);
                            }
                        });
                        break;
                    default:
                        btnStats.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The statistics price is fixed in this message and in the balance
                                // check below, independent of the match data.
                                final String text = "Maaf, Anda tidak dapat melihat statistik. Untuk melanjutkan permainan silakan lakukan pembelian statistik ini sebesar \nBWPoin 10,000";
                                new AlertDialog.Builder(v.getContext())
                                        .setMessage(text)
                                        .setCancelable(true)
                                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // purchase the statistics of this match
                                                try {
                                                    // The purchase goes ahead only when the server
                                                    // balance is strictly greater than 10000.
                                                    if (isBalanceSufficient(10000)) {
                                                        String url = "http://matchhub.example/v3/statistics/paid/"+session.getId()+"/"+matchId+"?format=json";
                                                        String json = JSONParser.get(url);
                                                        JSONArray array = new JSONArray(json);
                                                        JSONObject obj = array.getJSONObject(0);
                                                        // Only status "1" opens the statistics; any other
                                                        // status leaves the list as it is.
                                                        if (obj.getString("status").equalsIgnoreCase("1")){
                                                            loadStatisticFragment(matchId);
                                                        }
                                                    } else {
                                                        messageBalanceSufficient();
                                                    }
                                                } catch (Exception e) {
                                                    CharSequence text = "Error: " + e.getMessage();
                                                    int duration = Toast.LENGTH_LONG;
                                                    Toast toast = Toast.makeText(view.getContext(), text, duration);
                                                    toast.show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("Tidak", null)
                                        .show();
                            }
                        });
                        break;

                }
                // The row is appended after any header added for it in this pass, so it appears
                // under its league.
                layout.addView(row);
                colorCounter++;
                // Wraps the counter back to 0 after 1, keeping it a valid index into both
                // two-element colour arrays.
                if (colorCounter>1) colorCounter = 0;
            }
        } catch (Exception e) {
            CharSequence text = "Error: " + e.getMessage();
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(view.getContext(), text, duration);
            toast.show();
        }
        // Runs after the try/catch, so the dialog from onPreExecute is hidden even when loading or
        // rendering failed.
        preLoaderDialog.hide();
    }

    /**
     * No progress is ever published by this task, so this override only calls the parent method.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The list is requested by a POST with a single form field, id, set to the session's user
        // id.
        String url = "http://matchhub.example/v3/match/list/format/json";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("id", session.getId()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            reader.close();
            String result = stringBuilder.toString();
            // The response must be a top-level JSON array of objects; getString throws when a key
            // is missing, which stops parsing at that entry and records the exception.
            JSONArray array = new JSONArray(result);
            for (int x=0; x<array.length(); x++) {
                JSONObject object = array.getJSONObject(x);
                MatchModel match = new MatchModel();
                match.setLeagueId(object.getString("LeagueId"));
                match.setLeagueName(object.getString("LeagueName"));
                match.setCountry(object.getString("Country"));
                match.setMatchId(object.getString("mId"));
                match.setDate(object.getString("Date"));
                match.setTime(object.getString("Time"));
                match.setTotalOdds(object.getString("totalOdds"));
                match.setHome(object.getString("Home"));
                match.setAway(object.getString("Away"));
                match.setHomeId(object.getString("mHomeId"));
                match.setAwayId(object.getString("mAwayId"));
                match.setHomeFlag(object.getString("flagHome"));
                match.setAwayFlag(object.getString("flagAway"));
                match.setPaid(object.getString("paid"));
                match.setCost(object.getString("cost"));
                match.setCostFormatted(object.getString("costFormatted"));
                match.setStats(object.getString("stats"));
                matches.add(match);
            }
        } catch (Exception e) {
            // The exception is stored rather than shown because this method runs off the UI
            // thread; onPostExecute reports it.
            error = e;
        }
        return null;
    }

    /**
     * Total odds below 1 show a not-available alert instead of navigating; Integer.parseInt throws
     * on a non-numeric value.
     */
    private void loadPickOptionFragment(String matchId, String totalOdds) {
        if (Integer.parseInt(totalOdds) < 1) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(R.string.pick_option)
                    .setMessage("Maaf, Pilihan Permainan belum tersedia untuk pertandingan ini.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(R.string.close, null)
                    .show();
        } else {
            // The match id is stored in the session before PickOptionFragment replaces
            // content_frame, and the transaction is added to the back stack so that Back returns
            // to this list.
            session.setMatchId(matchId);
            FragmentManager fragmentManager = fragmentActivity.getFragmentManager();
            Fragment fragment = new PickOptionFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack("PickOption")
                    .commit();
        }
    }

    private void loadStatisticFragment(String matchId) {
        // The match id is stored in the session before StatisticFragment replaces content_frame,
        // and the transaction goes onto the back stack under "Statistic".
        session.setMatchId(matchId);
        FragmentManager fragmentManager = fragmentActivity.getFragmentManager();
        Fragment fragment = new StatisticFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("Statistic")
                .commit();
    }

    /**
     * The balance is fetched before cost is checked, so the request is made even when cost is
     * below 1, which always counts as sufficient. Otherwise the bwp field of the first array
     * element must be strictly greater than cost: a balance of 10000 against a cost of 10000
     * returns false. Any parse error leaves the result false.
     */
    private boolean isBalanceSufficient(int cost) {
        boolean isSufficient = false;
        String url = "http://matchhub.example/v3/user/balance/" + session.getId() + "?format=json";
        String result = JSONParser.get(url);
        if (cost < 1) { isSufficient = true; } else {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject object = array.getJSONObject(0);
                long balance = Long.parseLong(object.getString("bwp"));
                if (balance > cost) {
                    isSufficient = true;
                }
            } catch (Exception e) {}
        }
        return isSufficient;
    }

    /**
     * Shown whenever a balance check fails before a league or statistics purchase.
     */
    private void messageBalanceSufficient() {
        new AlertDialog.Builder(view.getContext())
                .setMessage("Mohon maaf, saldo Anda telah habis!")
                .setNegativeButton("Tutup", null)
                .show();
    }
}
