/*
 * Loads one match's statistics and the user's pick options, fills the match header, and wires two
 * pick buttons that either open the stake screen or first offer to buy the match's league. The
 * worker thread fetches the statistic array and the pick-option response for the session's match
 * and user. onPostExecute then runs loadMatchDetails to wire the buttons, and fills team names,
 * flags, date and time from the first statistic entry. A pick stores a one-element JSON stake in
 * the session; a locked match goes through AsyncLeaguePaid, which checks the balance with
 * isBalanceSufficient and buys the league before loadStakeFragment runs.
 */
package bw.game.sports.task.statistic;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.fragment.StakeFragment;
import bw.game.sports.model.StakeModel;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncStatistic extends AsyncTask<Void, Void, Void> {
    /**
     * Root of the statistic screen; every widget is looked up under it, and its context builds the
     * session, the preloader and all dialogs.
     */
    private View view;

    /**
     * Supplies the FragmentManager that loadStakeFragment uses to swap in the stake screen.
     */
    private FragmentActivity fragmentActivity;

    private MainActivity mainActivity;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    /**
     * Set only by doInBackground; it stays null when the request or parsing fails, so the index-0
     * lookup in onPostExecute throws, the header is left unfilled and the exception is logged.
     */
    private JSONArray arrayMatchDetail;
    /**
     * Raw pick-option response text, kept as a string here and parsed on the UI thread by
     * loadMatchDetails.
     */
    private String pickOption;
    private JSONArray arrayHistory;

    private ImageButton imageButtonBack;

    public AsyncStatistic(View v, FragmentActivity fa, MainActivity ma) {
        view = v;
        fragmentActivity = fa;
        mainActivity = ma;
        session = new SessionManager(view.getContext());
        preLoaderDialog = new PreLoaderDialog(view.getContext());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The back button is wired before loading starts, so it responds while the requests are
        // still running.
        imageButtonBack = (ImageButton) view.findViewById(R.id.btn_back);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.selectItem(1);
            }
        });

        preLoaderDialog.show();

        // The profile refresh runs as its own task; this task does not wait for it.
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // Called before the header is filled and guarded by its own try, so the pick buttons
            // are wired even when the statistic data below cannot be read.
            loadMatchDetails();

            // Only the first statistic entry is used for the header.
            JSONObject object = arrayMatchDetail.getJSONObject(0);
            // Each flag image is addressed by the team id plus a .png suffix, one for the home
            // team and one for the away team.
            String urlFlagHome = "http://sports-api.example/images/teamlogos/large-compressed/" + object.getString("home_id") + ".png";
            String urlFlagAway = "http://sports-api.example/images/teamlogos/large-compressed/" + object.getString("away_id") + ".png";
            ImageLoader.getInstance().displayImage(urlFlagHome, (ImageView) view.findViewById(R.id.team_home_flag));
            ImageLoader.getInstance().displayImage(urlFlagAway, (ImageView) view.findViewById(R.id.team_away_flag));

            TextView tvHomeName = (TextView) view.findViewById(R.id.tv_home_name);
            TextView tvAwayName = (TextView) view.findViewById(R.id.tv_away_name);
            TextView tvTeamHomeName = (TextView) view.findViewById(R.id.team_home_name);
            TextView tvTeamAwayName = (TextView) view.findViewById(R.id.team_away_name);
            TextView tvMatchDate = (TextView) view.findViewById(R.id.match_date);
            TextView tvMatchTime = (TextView) view.findViewById(R.id.match_time);

            // Server strings go through Html.fromHtml, so markup and entities in them show as
            // formatted text rather than raw tags.
            tvHomeName.setText(Html.fromHtml(object.getString("home_name")));
            tvAwayName.setText(Html.fromHtml(object.getString("away_name")));
            tvTeamHomeName.setText(Html.fromHtml(object.getString("home_name")));
            tvTeamAwayName.setText(Html.fromHtml(object.getString("away_name")));
            tvMatchDate.setText(Html.fromHtml(object.getString("match_date")));
            tvMatchTime.setText(Html.fromHtml(object.getString("match_time")));
        } catch (Exception e) {
            Log.e("Err", e.getMessage());
        }

        // Hidden whether or not the header was filled.
        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A failure here is swallowed, and the pick-option request below still runs.
            String url = "http://sports-api.example/v3/match/statistic/" + session.getMatchId() + "?format=json";
            String response = JSONParser.get(url);
            arrayMatchDetail = new JSONArray(response);

        } catch (Exception e) {
        }
        // Outside the try, keyed by match id and user id; its result is parsed later on the UI
        // thread.
        String url = "http://sports-api.example/v3/match/pick_option/" + session.getMatchId() + "/" + session.getId() + "?format=json";
        pickOption = JSONParser.get(url);

        return null;
    }

    private void loadMatchDetails() {
        try {
            JSONArray array = new JSONArray(pickOption);
            // Only the first pick option is read; obj is final so both click listeners can read
            // its odds fields later.
            final JSONObject obj = array.getJSONObject(0);

            final StakeModel stake = new StakeModel();
            stake.setId(obj.getString("id"));
            stake.setHome(obj.getString("home_team"));
            stake.setAway(obj.getString("away_team"));
            stake.setHomeFlag(obj.getString("flagHome"));
            stake.setAwayFlag(obj.getString("flagAway"));
            stake.setDate(obj.getString("date_match"));
            // setTime receives the status field, which later fills the time entry of the stake
            // JSON.
            stake.setTime(obj.getString("status"));
            final String leagueId = Html.fromHtml(obj.getString("league_id")).toString();
            final String league = Html.fromHtml(obj.getString("league_name")).toString();
            final String amountFormatted = Html.fromHtml(obj.getString("amount_formatted")).toString();
            // Integer.parseInt throws on a non-numeric value, which ends the method before any
            // button is wired; the outer catch logs it.
            final int amount = Integer.parseInt(obj.getString("amount"));
            final int purchased = Integer.parseInt(obj.getString("purchased"));

            Button bPickHome = (Button) view.findViewById(R.id.b_pick_home);
            Button bPickAway = (Button) view.findViewById(R.id.b_pick_away);

            bPickHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The stake JSON is built by concatenation: entry no 1, the home handicap
                        // point and odds, the session's match and user ids, and the home team's
                        // name, flag, date and time.
                        String values = "[{\"no\": \"1\",\"han\": \"Handicap\",\"hpoint\": \"" + obj.getString("AH_home_") + "\",\"at\": \""
                                + obj.getString("sxe_AH_odds_home_") + "\",\"e\": \"" + session.getMatchId() + "\",\"u\": \"" + session.getId()
                                + "\",\"i\": \"" + stake.getId() + "\",\"team\": \"" + stake.getHome() + "\",\"flag\": \"" + stake.getHomeFlag()
                                + "\",\"date\": \"" + stake.getDate() + "\",\"time\": \"" + stake.getTime() + "\"}]";
                        // Saved before the purchase check, so the stake is already in the session
                        // on both paths that later open the stake screen.
                        session.setStake(values);

                        // The stake opens at once when the league is bought (purchased is 1) or
                        // free (amount is 0); for example purchased 0 with amount 500 shows the
                        // purchase prompt instead.
                        if (purchased == 1 || amount == 0) {
                            loadStakeFragment();
                        } else {
                            // The prompt names the league and the formatted price taken from the
                            // pick option.
                            String message = "Mohon Maaf, Anda tidak dapat melakukan permainan pada pertandingan ini. \n\nUntuk melanjutkan permainan silahkan melakukan pembelian \n\"" +
                                    league + "\" \n seharga BWPoin " + amountFormatted;

                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            builder
                                    .setMessage(message)
                                    .setCancelable(true)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // Confirming starts the purchase with the amount and
                                            // league id captured when the buttons were wired.
                                            new AsyncLeaguePaid(amount, leagueId).execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak",null)
                                    .show();
                        }
                    } catch (Exception e) {
                        Log.e("Err", e.getMessage());
                    }
                }
            });

            bPickAway.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // Same as the home button, but with entry no 2 and the away team's
                        // handicap, odds, name and flag.
                        String values = "[{\"no\": \"2\",\"han\": \"Handicap\",\"hpoint\": \"" + obj.getString("AH_away_") + "\",\"at\": \""
                                + obj.getString("sxe_AH_odds_away_") + "\",\"e\": \"" + session.getMatchId() + "\",\"u\": \"" + session.getId()
                                + "\",\"i\": \"" + stake.getId() + "\",\"team\": \"" + stake.getAway() + "\",\"flag\": \"" + stake.getAwayFlag()
                                + "\",\"date\": \"" + stake.getDate() + "\",\"time\": \"" + stake.getTime() + "\"}]";
                        session.setStake(values);

                        // Same rule as the home button: purchased or free opens the stake,
                        // anything else shows the purchase prompt.
                        if (purchased == 1 || amount == 0) {
                            loadStakeFragment();
                        } else {
                            String message = "Mohon Maaf, Anda tidak dapat melakukan permainan pada pertandingan ini. \n\nUntuk melanjutkan permainan silahkan melakukan pembelian \n\"" +
                                    league + "\" \n seharga BWPoin " + amountFormatted;

                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            builder
                                    .setMessage(message)
                                    .setCancelable(true)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            new AsyncLeaguePaid(amount, leagueId).execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak",null)
                                    .show();
                        }
                    } catch (Exception e) {
                        Log.e("Err", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Err", e.getMessage());
        }
    }

    /**
     * Buys the match's league when the balance allows it, then opens the stake;
     * the balance check and the purchase run on the worker thread
     */
    private class AsyncLeaguePaid extends AsyncTask<Void, Void, Void> {
        /**
         * Cost checked against the balance; compared as an int.
         */
        private int amount;
        private String leagueId;
        /**
         * Both flags start false; paid is only ever set after sufficient was found true.
         */
        private boolean sufficient;
        private boolean paid;

        AsyncLeaguePaid(int amount, String leagueId) {
            this.amount = amount;
            this.leagueId = leagueId;
        }

        @Override
        protected void onPreExecute() {
            preLoaderDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // isBalanceSufficient makes its own network request, so it has to run here on the
                // worker thread.
                sufficient = isBalanceSufficient(amount);
                if (sufficient) {
                    String url = "http://sports-api.example/v3/league/paid/" + session.getId() + "/" +
                            leagueId + "?format=json";
                    String response = JSONParser.get(url);
                    JSONArray array = new JSONArray(response);
                    JSONObject obj = array.getJSONObject(0);
                    // The purchase counts as done only when the first element's status is the
                    // string 1.
                    paid = obj.getString("status").equalsIgnoreCase("1");
                }
            } catch (Exception e) {
                Log.e("Err", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Three outcomes: paid opens the stake; an insufficient balance shows the alert; a
            // sufficient balance with a failed or refused purchase only hides the preloader.
            if (paid) {
                loadStakeFragment();
            } else if (!sufficient) {
                messageBalanceSufficient();
            }
            preLoaderDialog.hide();
        }
    }

    /**
     * Fetches the user's balance and compares it with the cost; the request is made even when the
     * cost is below 1, where its result is not read.
     */
    private boolean isBalanceSufficient(int amount) {
        String url = "http://sports-api.example/v3/user/balance/" + session.getId() + "?format=json";
        String response = JSONParser.get(url);

        boolean flag = true;

        // A cost below 1 is always affordable; otherwise the balance must exceed it
        if (amount >= 1) {
            flag = false;
            try {
                JSONArray array = new JSONArray(response);
                JSONObject obj = array.getJSONObject(0);
                int bwpin = Integer.parseInt(obj.getString("bwp"));
                // Strictly greater: with cost 500, a balance of 500 gives false and 501 gives
                // true; a failed request or parse also leaves false.
                if (bwpin > amount) {
                    flag = true;
                }
            } catch (Exception e) {
            }
        }

        return flag;
    }

    /**
     * Shows a single-button alert telling the user the balance has run out.
     */
    private void messageBalanceSufficient() {
        new AlertDialog.Builder(view.getContext())
                .setMessage("Mohon maaf, saldo Anda telah habis!")
                .setNegativeButton("Tutup", null)
                .show();
    }

    /**
     * Replaces the content frame with a new StakeFragment and records a back-stack entry named
     * Stake, so Back returns to this screen.
     */
    private void loadStakeFragment() {
        FragmentManager fragmentManager = fragmentActivity.getFragmentManager();
        Fragment fragment = new StakeFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("Stake").commit();
    }
}
