/*
 * Loads the signed-in user's settled stakes from the backend and shows each as a row with a win,
 * lose or draw result and a Facebook share button. onPreExecute shows the progress dialog and
 * starts a profile refresh. doInBackground posts the session id and parses the reply into
 * jsonArray. onPostExecute then builds the rows on the UI thread and hides the dialog. Each
 * entry's status code is mapped through the generate helpers to an icon, label, colour, share
 * image and share title. A share click opens the share dialog and stores that stake's id in the
 * session.
 */
package bw.game.sports.task.history;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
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

public class AsyncHistoryPast extends AsyncTask<Void, Void, Void> {

    private View view;
    /**
     * Used only by the share button, which shows the share dialog from this activity.
     */
    private Activity activity;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute afterwards; it
     * stays null if the first request or its parsing fails.
     */
    private JSONArray jsonArray;
    private LinearLayout layout;

    public AsyncHistoryPast(View view, Activity activity)
    {
        this.view = view;
        this.activity = activity;
        this.session = new SessionManager(this.view.getContext());
        this.preLoaderDialog = new PreLoaderDialog(this.view.getContext());
        // Rows are appended to whatever this container already holds; nothing here clears it.
        this.layout = (LinearLayout)view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        // The profile refresh runs as a separate task and is not awaited.
        super.onPreExecute();
        // Indicate progression
        this.preLoaderDialog.show();

        // Refresh profile
        new AsyncProfileRefresh(this.session).execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Entries are handled in order. A missing field, a bad colour string or an unset array
        // jumps to the catch below; rows already added stay, and the remaining entries are
        // skipped.
        try{
            // Load past history of stakes
            for (int i = 0; i < this.jsonArray.length(); i++) {
                JSONObject jsonObject = this.jsonArray.getJSONObject(i);

                // Load past history of stake
                if (!jsonObject.has("item")) {

                    // Inflate history row
                    LinearLayout historyRow = (LinearLayout) LayoutInflater.
                            from(this.view.getContext()).
                            inflate(R.layout.tab_history_past_row, null);

                    // Download status
                    String statusImageUrl = generateIconStatus(jsonObject.getString("status"));
                    // The same status value drives the icon, label, colour, share image and title.
                    // Only "W" and "L" are told apart; every other value falls to the draw branch.
                    String status = generateTextStatus(jsonObject.getString("status"));
                    ImageLoader.getInstance().displayImage(statusImageUrl, (ImageView)historyRow.findViewById(R.id.iv_status));

                    // Download country
                    String urlImageCountry = "http://sportsgame.example/images/flags/" + jsonObject.getString("lCountry") + ".png";
                    ImageLoader.getInstance().displayImage(urlImageCountry, (ImageView)historyRow.findViewById(R.id.iv_country));

                    // Set league name
                    ((TextView)historyRow.findViewById(R.id.tv_league_name)).
                            setText(jsonObject.getString("lName"));

                    // Set match schedule
                    ((TextView)historyRow.findViewById(R.id.tv_schedule)).
                            setText(jsonObject.getString("mDateConverted") + " - " + jsonObject.getString("mTimeConverted") + " WIB");

                    // Set match team
                    ((TextView) historyRow.findViewById(R.id.tv_match_team)).
                            setText(jsonObject.getString("mHome") + " - " + jsonObject.getString("mAway"));

                    // Set type
                    ((TextView) historyRow.findViewById(R.id.tv_type)).
                            setText(jsonObject.getString("oType"));

                    // Set handicap
                    ((TextView) historyRow.findViewById(R.id.tv_handicap)).
                            setText(jsonObject.getString("Handicap"));

                    // Set odds
                    ((TextView) historyRow.findViewById(R.id.tv_odds)).
                            setText(jsonObject.getString("odds"));

                    // Set stake
                    ((TextView) historyRow.findViewById(R.id.tv_stake)).
                            setText(jsonObject.getString("StakeFormatted"));

                    // Set status of history
                    String textColor = this.generateTextColorStatus(jsonObject.getString("status"));
                    ((TextView)historyRow.findViewById(R.id.tv_status)).setTextColor(Color.parseColor(textColor));
                    ((TextView)historyRow.findViewById(R.id.tv_status)).setText(status);

                    // Set return value
                    ((TextView)historyRow.findViewById(R.id.tv_return)).setTextColor(Color.parseColor(textColor));
                    ((TextView)historyRow.findViewById(R.id.tv_return)).setText(jsonObject.getString("returnValformatted"));

                    // Set pick
                    String pick = "";
                    // pick "1" shows the home team, "2" the away team, and any other value is
                    // shown as sent; for example, pick "1" with mHome "A" gives "A (Home)".
                    switch(jsonObject.getString("pick"))
                    {
                        case "1":
                            pick = jsonObject.getString("mHome") + " (Home)";
                            break;

                        case "2":
                            pick = jsonObject.getString("mAway") + " (Away)";
                            break;

                        default:
                            pick = jsonObject.getString("pick");
                            break;
                    }
                    ((TextView)historyRow.findViewById(R.id.pick_team)).
                            setText(pick);

                    // Set date time stake 1st half
                    ((TextView) historyRow.findViewById(R.id.tv_pick_date_stake)).
                            setText(jsonObject.getString("dateStakeHalf") + " - " + jsonObject.getString("timeStakeHalf") + " WIB");

                    // Html.fromHtml turns any markup or entities in the id into plain text. These
                    // four values are final locals so the click listener below can keep them for
                    // this row.
                    final String stake_history_id = Html.fromHtml(jsonObject.getString("id")).toString();
                    final String url = generateIconStatusFacebook(jsonObject.getString("status"));
                    // For example, status "L" with returnValformatted "50" gives "Saya kalah 50";
                    // a draw ignores the amount.
                    final String title = generateTitle(jsonObject.getString("status"), jsonObject.getString("returnValformatted"));
                    // Built from the same entry as the row; for example, lName "Liga", mHome "A"
                    // and mAway "B" give "Liga, A vs B, " followed by the converted date and time.
                    final String description = jsonObject.getString("lName") + ", " + jsonObject.getString("mHome") + " vs " + jsonObject.getString("mAway") + ", " + jsonObject.getString("mDateConverted") + " - " + jsonObject.getString("mTimeConverted") + " WIB";

                    // Setup share history stake
                    ImageButton btn_facebook_share = (ImageButton)historyRow.findViewById(R.id.facebook_share_button);
                    // Each row gets its own listener, so a click shares that row's stake, not the
                    // last one built.
                    btn_facebook_share.setOnClickListener(new View.OnClickListener (){

                        @Override
                        public void onClick(View v) {
                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse("http://sportsgame.example/"))
                                    .setImageUrl(Uri.parse(url))
                                    .setContentTitle(title)
                                    .setContentDescription(description)
                                    .build();

                            // The stake id is stored right after the dialog is shown; no share
                            // result is checked here before storing it.
                            ShareDialog.show(AsyncHistoryPast.this.activity, shareLinkContent);
                            session.setShareStakeHistoryId(stake_history_id);
                        }
                    });

                    // Append to layout object
                    this.layout.addView(historyRow);
                }
                else {
                    // Notify to user
                    Toast toast = Toast.makeText(this.view.getContext(), jsonObject.getString("item"), Toast.LENGTH_LONG);
                    // An entry with an item field carries a message instead of a stake. It is
                    // shown as a toast, the dialog is hidden, and the method returns, so later
                    // entries and the final hide below are skipped.
                    toast.show();

                    // Hide preloader
                    this.preLoaderDialog.hide();
                    return;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure in the loop is reported with its exception message, including one caused
            // by jsonArray never having been set.
            Toast toast = Toast.makeText(this.view.getContext(), "Error: " + ex.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }

        // Reached after the loop finishes or after the catch; the item branch returns before this.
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
            String Url = "http://sportsgame.example/v3/history/past/format/json";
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
            this.jsonArray = new JSONArray(result);
        }
        catch (Exception ex) {
            // A failure is only logged with an empty tag; jsonArray keeps its previous value,
            // which onPostExecute then reads.
            Log.e("", "" + ex.getMessage());
        }
        return null;
    }

    /**
     * Picks the image attached to the shared link: win for "W", lose for "L", and the draw image
     * for any other status.
     */
    private String generateIconStatusFacebook(String status)
    {
        String url = "";

        switch (status)
        {
            case "W":
                url = "http://sportsgame.example/images/facebook/history_win.jpg";
                break;

            case "L":
                url = "http://sportsgame.example/images/facebook/history_lose.jpg";
                break;

            default:
                url = "http://sportsgame.example/images/facebook/history_draw.jpg";
                break;
        }

        return url;
    }

    /**
     * Icon for the row's status ImageView, following the same W, L or other rule.
     */
    private String generateIconStatus(String status)
    {
        String url = "";

        switch (status)
        {
            case "W":
                url = "http://sportsgame.example/images/icon-history-win.png";
                break;

            case "L":
                url = "http://sportsgame.example/images/icon-history-lose.png";
                break;

            default:
                url = "http://sportsgame.example/images/icon-history-draw.png";
                break;
        }

        return url;
    }

    /**
     * Label for the status text view: "W" and "L" get their own words and every other code reads
     * as a draw.
     */
    private String generateTextStatus(String status)
    {
        String text = "";

        switch (status)
        {
            case "W":
                text = "Win";
                break;

            case "L":
                text = "Lose";
                break;

            default:
                text = "Draw";
                break;
        }

        return text;
    }

    /**
     * Returns a colour string for Color.parseColor, applied to both the status label and the
     * return value of the row.
     */
    private String generateTextColorStatus(String status)
    {
        String color = "";

        switch (status)
        {
            case "W":
                color = "#0d6912";
                break;

            case "L":
                color = "#f02828";
                break;

            default:
                color = "#cccccc";
        }

        return color;
    }

    /**
     * Builds the share title; text is appended only for a win or a loss. For example, status "W"
     * with text "120" gives "Saya menang 120".
     */
    private String generateTitle(String status, String text)
    {
        String title = "";

        switch (status)
        {
            case "W":
                title = "Saya menang " + text;
                break;

            case "L":
                title = "Saya kalah " + text;
                break;

            default:
                title = "Saya mendapatkan hasil seri";
                break;
        }

        return title;
    }
}
