/*
 * Loads one match's details and each side's participant list on a background thread, then fills
 * the home and away columns of the given view with one row per participant. doInBackground stores
 * the match array in matchResult and each side's raw participant JSON in the participants map
 * under that side's team id. onPostExecute reads both on the UI thread: it sets the two headers,
 * calls participant_home and participant_away to inflate the rows, and then reads the counters
 * those two methods raise. The counters must be filled before the "Total Member" labels are
 * checked, so the row-building calls come first.
 */
package bw.game.sports.task.statistic;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncStatisticParticipant extends AsyncTask<Void, Void, Void> {
    private PreLoaderDialog preLoaderDialog;
    private View view;
    private SessionManager session;
    /**
     * Participant
     */
    private LinearLayout layout;
    /**
     * Match details array from the first request; only element 0 is read. It stays null if that
     * request or its parse fails, and then onPostExecute throws at its first line and shows
     * nothing.
     */
    private JSONArray matchResult;
    /**
     * Raw JSON text of each side's participant list, keyed by the team id. It is filled on the
     * background thread so the UI thread only parses it. If mHomeId equals mAwayId, the second put
     * replaces the first and both columns show the away list.
     */
    private HashMap<String, String> participants = new HashMap<>();
    /**
     * Both counters start at zero and go up once per row added. They are read only after both
     * row-building calls in onPostExecute.
     */
    private int countHomeParticipant;
    private int countAwayParticipant;

    public AsyncStatisticParticipant(View view) {
        this.view = view;
        preLoaderDialog = new PreLoaderDialog(this.view.getContext());
        session = new SessionManager(this.view.getContext());
        layout = (LinearLayout) view.findViewById(R.id.layout);
        countHomeParticipant = 0;
        countAwayParticipant = 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown before the background work starts and is hidden at the end of
        // onPostExecute. The profile refresh runs as its own task, and nothing here waits for its
        // result.
        preLoaderDialog.show();
        /** Refresh user profile from online **/
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // Uses the same element 0 and the same id fields as doInBackground, so the map lookups
            // in participant_home and participant_away use the keys that were stored.
            JSONObject val = matchResult.getJSONObject(0);
            TextView home = (TextView) layout.findViewById(R.id.home_header);
            TextView away = (TextView) layout.findViewById(R.id.away_header);
            TextView home_participant_count = (TextView) layout.findViewById(R.id.home_participant_count);
            TextView away_participant_count = (TextView) layout.findViewById(R.id.away_participant_count);


            home.setText(Html.fromHtml(val.getString("mHome")));
            away.setText(Html.fromHtml(val.getString("mAway")));


            // These calls build the rows and raise countHomeParticipant and countAwayParticipant,
            // so they must run before the count checks below.
            participant_home(val.getString("mHomeId"), val.getString("mId"), (LinearLayout) layout.findViewById(R.id.home_layout));
            participant_away(val.getString("mAwayId"), val.getString("mId"), (LinearLayout) layout.findViewById(R.id.away_layout));

            // When a side has no rows, its count label keeps whatever text the layout gives it.
            // Three home rows produce "Total Member 3".
            if (countHomeParticipant > 0) {
                String countHome = "Total Member " + countHomeParticipant;
                home_participant_count.setText(countHome);
            }

            if (countAwayParticipant > 0) {
                String countAway = "Total Member " + countAwayParticipant;
                away_participant_count.setText(countAway);
            }

        } catch (Exception e) {
        }
        // This sits outside the try, so the dialog is hidden even when any step above throws.
        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The match id comes from the session. The response body is parsed as a JSON array
            // whose first element carries mHome, mAway, mHomeId, mAwayId and mId.
            String url = "http://api.sportsapp.example/v3/match/details/" + session.getMatchId() + "?format=json";
            String get = JSONParser.get(url);
            matchResult = new JSONArray(get);

            // the participants of each side, for participant_home() and participant_away()
            JSONObject val = matchResult.getJSONObject(0);
            // The home list's URL is built from mHomeId and mId. It is stored under mHomeId, which
            // participant_home later looks up.
            url = "http://api.sportsapp.example/v3/statistics/participant_home/" + val.getString("mHomeId") + "/" + val.getString("mId") + "?format=json";
            participants.put(val.getString("mHomeId"), JSONParser.get(url));
            // Same as the home request, but built from mAwayId and stored under mAwayId for
            // participant_away.
            url = "http://api.sportsapp.example/v3/statistics/participant_away/" + val.getString("mAwayId") + "/" + val.getString("mId") + "?format=json";
            participants.put(val.getString("mAwayId"), JSONParser.get(url));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Parses the cached list for the id and adds one inflated row per element to ll, with the
     * avatar, the full name and an alternating background. If parsing fails partway, rows already
     * added stay, and the counter equals the number of rows added.
     */
    private void participant_home(String id, String m_id, LinearLayout ll) {
        try {
            String get = participants.get(id);
            JSONArray jsonArray = new JSONArray(get);

            // i toggles 0, 1, 0, 1 through the loop, so row x gets color[x % 2]: rows 0 and 2 get
            // the first shade, row 1 the second.
            String[] color = {"#eeeeee", "#dddddd"};
            int i = 0;
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject val = jsonArray.getJSONObject(x);
                LinearLayout line = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.tab_statistic_participant_row, null);
                line.findViewById(R.id.row).setBackgroundColor(Color.parseColor(color[i]));

                /* Load avatar from URL */
                String avatar = "http://api.sportsapp.example/assets/picture/" + val.getString("picture");
                // The avatar URL is the picture path plus the element's picture field. ImageLoader
                // fills the ImageView when the image arrives, while the row is already shown.
                ImageLoader.getInstance().displayImage(avatar, (ImageView) line.findViewById(R.id.avatar));

                ((TextView) line.findViewById(R.id.full_name)).setText(val.getString("fullname"));

                ll.addView(line);

                i++;
                if (i > 1) {
                    i = 0;
                }
                // Raised only after the row has been added, so the count never includes a row that
                // failed partway.
                countHomeParticipant++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors participant_home for the away column. Each row added raises countAwayParticipant.
     */
    private void participant_away(String id, String m_id, LinearLayout ll) {
        try {
            String get = participants.get(id);
            JSONArray jsonArray = new JSONArray(get);

            String[] color = {"#eeeeee", "#dddddd"};
            int i = 0;
            int count = 0;
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject val = jsonArray.getJSONObject(x);
                LinearLayout line = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.tab_statistic_participant_row, null);
                line.findViewById(R.id.row).setBackgroundColor(Color.parseColor(color[i]));

                /* Load avatar from URL */
                String avatar = "http://api.sportsapp.example/assets/picture/" + val.getString("picture");
                ImageLoader.getInstance().displayImage(avatar, (ImageView) line.findViewById(R.id.avatar));

                ((TextView) line.findViewById(R.id.full_name)).setText(val.getString("fullname"));

                ll.addView(line);

                i++;
                if (i > 1) {
                    i = 0;
                }
                count++;
                countAwayParticipant++;
            }
        } catch (Exception e) {
        }
    }
}
