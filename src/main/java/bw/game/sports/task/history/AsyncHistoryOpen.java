/*
 * Loads the signed-in user's open stakes from the backend and shows them as rows in a
 * LinearLayout. The constructor takes the session, progress dialog and target layout from the
 * given view. onPreExecute shows the dialog and starts a profile refresh. doInBackground posts the
 * session id and parses the reply into jsonArray. onPostExecute, on the UI thread, then builds one
 * inflated row per entry or shows a fallback message, and hides the dialog. jsonArray is the only
 * state passed from the background step to the UI step.
 */
package bw.game.sports.task.history;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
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

public class AsyncHistoryOpen extends AsyncTask<Void, Void, Void> {

    private View view;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute afterwards; it
     * stays null if the first request or its parsing fails.
     */
    private JSONArray jsonArray;
    private LinearLayout layout;

    public AsyncHistoryOpen(View view)
    {
        this.view = view;
        this.session = new SessionManager(this.view.getContext());
        this.preLoaderDialog = new PreLoaderDialog(this.view.getContext());
        // Rows go into this container, which must exist in the passed view under R.id.layout. Rows
        // are appended to whatever it already holds, since nothing here clears it.
        this.layout = (LinearLayout)view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        // The profile refresh runs as a separate task and is not awaited, so this task's result
        // does not depend on it.
        super.onPreExecute();
        // Indicate progression
        this.preLoaderDialog.show();

        // Refresh profile
        new AsyncProfileRefresh(this.session).execute();
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Any exception in this block is swallowed so the dialog is still hidden at the end. That
        // includes an empty array, where reading entry 0 throws, and an unset array.
        try{
            if(isHistoryOpenListFound()) {
                // Load open history list
                loadHistoryOpenList();
            }
            else{
                // Fallback shown when the first entry has status "0": a single centred white
                // message with 10 px padding and 14 sp text.
                TextView tv = new TextView(this.view.getContext());
                tv.setText("Maaf, tidak ada data sejarah.");
                tv.setTextColor(Color.WHITE);
                tv.setPadding(10, 10, 10, 10);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                layout.addView(tv);
            }
        }
        catch(Exception ex){

        }

        // Reached after every outcome of the try block, including after the item branch in
        // loadHistoryOpenList has already hidden the dialog.
        this.preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Send request to backend
            String Url = "http://sportsgame.example/v3/history/open/format/json";
            // Posts one form field, id, taken from the session, and collects the whole response
            // body.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
            pairs.add(new BasicNameValuePair("id", this.session.getId()));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();
            // Reads the body as UTF-8, line by line, with an 8-character buffer and a newline
            // added back after each line; the newlines do not affect JSON parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
            reader.close();
            String result = stringBuilder.toString();
            // The body must be a JSON array at the top level; an object or a non-JSON reply throws
            // here, and the field keeps its earlier value.
            this.jsonArray = new JSONArray(result);
        }
        catch (Exception ex) {
        }
        return null;
    }

    /**
     * Only the first element decides. If it has a status field equal to "0" (case-insensitive),
     * there is no data; any other first element, with or without status, counts as a list.
     */
    private boolean isHistoryOpenListFound() throws Exception
    {
        // A first entry with status "0" means there is no data
        JSONObject jsonObject = this.jsonArray.getJSONObject(0);
        if (jsonObject.has("status")) {
            if (jsonObject.getString("status").equalsIgnoreCase("0"))
                return false;
        }
        return true;
    }

    private void loadHistoryOpenList() throws Exception {
        // Row backgrounds alternate: stripe runs 0, 1, 0, 1, so the first three rendered entries
        // get the first, second and first colour. Only rendered rows advance it.
        String[] stripeColor = { "#01698c", "#007aa3" };
        int stripe = 0;

        // Entries are handled in order. An entry with an item field ends the loop, so rows added
        // before it stay and later entries are skipped.
        for (int i = 0; i < this.jsonArray.length(); i++) {
            JSONObject jsonObject = this.jsonArray.getJSONObject(i);

            // Load current history of open stake
            if (!jsonObject.has("item")) {
                // Inflated without a parent, then added to layout at the end of this branch.
                LinearLayout historyRow = (LinearLayout) LayoutInflater.
                        from(this.view.getContext()).
                        inflate(R.layout.tab_history_open_row, null);

                // Set striped row
                LinearLayout row = (LinearLayout) historyRow.findViewById(R.id.row);
                row.setBackgroundColor(Color.parseColor(stripeColor[stripe]));

                // Download country
                String urlImageCountry = "http://sportsgame.example/images/flags/" + jsonObject.getString("lCountry") + ".png";
                // The image loader fetches the flag asynchronously from a URL built from lCountry;
                // for example, lCountry "ID" gives a path ending in flags/ID.png.
                ImageLoader.getInstance().displayImage(urlImageCountry, (ImageView)historyRow.findViewById(R.id.iv_country));

                // Set league name
                ((TextView)historyRow.findViewById(R.id.tv_league_name)).
                        setText(jsonObject.getString("lName"));

                // Set match schedule
                ((TextView)historyRow.findViewById(R.id.tv_schedule)).
                        setText(jsonObject.getString("mDateConverted") + " - " + jsonObject.getString("mTimeConverted") + " WIB");

                // Set match team
                ((TextView)historyRow.findViewById(R.id.tv_match_team)).
                        setText(jsonObject.getString("mHome") + " - " + jsonObject.getString("mAway"));

                // Set type
                ((TextView)historyRow.findViewById(R.id.tv_type)).
                        setText(jsonObject.getString("oType"));

                // Set date time stake 1st half
                ((TextView)historyRow.findViewById(R.id.tv_date_stake)).
                        setText(jsonObject.getString("dateStakeHalf") + " - " + jsonObject.getString("timeStakeHalf") + " WIB");

                // Set handicap
                ((TextView)historyRow.findViewById(R.id.tv_handicap)).
                        setText(jsonObject.getString("Handicap"));

                // Set odds
                ((TextView)historyRow.findViewById(R.id.tv_odds)).
                        setText(jsonObject.getString("odds"));

                // Set stake
                ((TextView)historyRow.findViewById(R.id.tv_stake)).
                        setText(jsonObject.getString("StakeFormatted"));

                // Set potential win
                ((TextView)historyRow.findViewById(R.id.tv_potential_win)).
                        setText(jsonObject.getString("PotentialWinFormatted"));

                // Set pick
                String team = "";
                // pick "1" shows the home team, "2" the away team, and any other value is shown as
                // sent; for example, pick "2" with mAway "B" gives "B (Away)".
                switch(jsonObject.getString("pick"))
                {
                    case "1":
                        team = jsonObject.getString("mHome") + " (Home)";
                        break;

                    case "2":
                        team = jsonObject.getString("mAway") + " (Away)";
                        break;

                    default:
                        team =jsonObject.getString("pick");
                        break;
                }
                ((TextView)historyRow.findViewById(R.id.tv_pick)).
                        setText(team);

                // Append to layout object
                this.layout.addView(historyRow);

                // Alternate striped color
                stripe++;
                if (stripe > 1) stripe = 0;
            }
            else {
                // Notify to user
                Toast toast = Toast.makeText(this.view.getContext(), jsonObject.getString("item"), Toast.LENGTH_LONG);
                toast.show();

                // Hide preloader
                this.preLoaderDialog.hide();
                // Stops after the message; the rows already added remain in the layout.
                break;
            }
        }
    }

}
