/*
 * Fills the dashboard with a profile block (avatar, name, win/lose/draw percentages and balances)
 * and the first listed match with both team logos. The work runs in three steps that share the
 * task's fields. onPreExecute shows a loading dialog and starts a profile refresh. doInBackground
 * fetches the profile, then the match, and looks up their views. onPostExecute writes the values
 * on the main thread and hides the dialog. A failed fetch leaves its JSON and view fields null, so
 * rendering stops there and an error toast is shown.
 */
package bw.game.sports.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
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

public class AsyncDashboard extends AsyncTask<Void, Void, Void> {
    private View view;
    private Activity activity;

    /**
     * For both the profile and the match, only element 0 of the array is used; the array itself is
     * kept alongside it.
     */
    private JSONArray jsonArrayProfile;
    private JSONObject jsonObjectProfile;

    private JSONArray jsonArrayMatch;
    private JSONObject jsonObjectMatch;

    /**
     * The view fields are assigned on the worker in loadProfile and loadMatch and read in
     * onPostExecute; each stays null if its load failed.
     */
    private ImageView imageViewAvatar;
    private TextView textViewFullName;

    private TextView textViewWin;
    private TextView textViewLose;
    private TextView textViewDraw;

    private TextView textViewBW;
    private TextView textViewOutstanding;
    private TextView textViewRP;

    private TextView textViewLeagueName;
    private TextView textViewDate;
    private TextView textViewTime;
    private TextView textViewHome;
    private TextView textViewAway;

    private ImageView imageViewHome;
    private ImageView imageViewAway;

    /**
     * Created in the constructor from the view's context; it is shown in onPreExecute and hidden
     * at the end of onPostExecute.
     */
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;

    public AsyncDashboard(View v, Activity a) {
        view    = v;
        activity = a;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();
        // execute() calls onPreExecute before queueing this task, so on the default serial
        // executor the refresh is queued, and run, ahead of this task's doInBackground.
        new AsyncProfileRefresh(session).execute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try{
            ImageButton facebookConnectImageButton = (ImageButton) view.findViewById(R.id.facebook_connect_button);
            ImageView facebookImageView = (ImageView) view.findViewById(R.id.facebook_connected);

            // The avatar URL joins the server's picture path with the profile's picture file name.
            String urlAvatar   = "http://game-server.example/assets/picture/" + jsonObjectProfile.getString("picture");
            String fullName = jsonObjectProfile.getString("FullName");

            // The Facebook views change only when gp_id holds the text "null" (in any case) and
            // the profile has both fb_id and fb_active keys; otherwise both views keep their
            // layout visibility. A missing gp_id key makes getString throw, which skips all
            // rendering below.
            if(jsonObjectProfile.getString("gp_id").equalsIgnoreCase("null") && jsonObjectProfile.has("fb_id") && jsonObjectProfile.has("fb_active")){
                // An fb_id of "null" shows the connect button; any other value hides it and shows
                // the connected image instead.
                if(jsonObjectProfile.getString("fb_id").equalsIgnoreCase("null")){
                    facebookConnectImageButton.setVisibility(View.VISIBLE);
                    facebookImageView.setVisibility(View.GONE);
                }
                else {
                    facebookConnectImageButton.setVisibility(View.GONE);
                    facebookImageView.setVisibility(View.VISIBLE);

                    try{
                        // throws when no profile is cached
                        Profile.getCurrentProfile().getId();
                    }
                    catch(Exception e){
                        // When the cached-profile check fails, a login asking only for
                        // public_profile starts, using the activity passed to the constructor.
                        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
                    }
                }
            }

            ImageLoader.getInstance().displayImage(urlAvatar, imageViewAvatar);
            textViewFullName    .setText(fullName);
            // The percentages arrive as bare numbers with "%" appended here, so "62" is shown as
            // "62%".
            textViewWin         .setText(jsonObjectProfile.getString("GetTotalWin") + "%");
            textViewLose        .setText(jsonObjectProfile.getString("GetTotalLose") + "%");
            textViewDraw        .setText(jsonObjectProfile.getString("GetTotalDraw") + "%");
            textViewBW          .setText(jsonObjectProfile.getString("BWFormatted"));
            textViewOutstanding .setText(jsonObjectProfile.getString("outstandingFormatted"));
            textViewRP          .setText(jsonObjectProfile.getString("RPFormatted"));

            // The profile values are written first, so a missing match key still leaves the
            // profile on screen and stops only the match part.
            textViewLeagueName.setText  (jsonObjectMatch.getString("LeagueName"));
            textViewDate.setText        (jsonObjectMatch.getString("Date"));
            textViewTime.setText        (jsonObjectMatch.getString("Time"));
            textViewHome.setText        (jsonObjectMatch.getString("Home"));
            textViewAway.setText        (jsonObjectMatch.getString("Away"));

            // Each logo URL joins a fixed image path with that team's flag file name.
            String urlHome = "http://game-server.example/images/teamlogos/large-compressed/" + jsonObjectMatch.getString("FlagHome");
            String urlAway = "http://game-server.example/images/teamlogos/large-compressed/" + jsonObjectMatch.getString("FlagAway");
            ImageLoader.getInstance().displayImage(urlHome, imageViewHome);
            ImageLoader.getInstance().displayImage(urlAway, imageViewAway);
        } catch (Exception e){
            Context context = view.getContext();
            CharSequence text = "Error: " + e.getMessage();
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        // Placed after the try/catch, so the dialog closes whether rendering succeeded or failed.
        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The profile loads before the match, and a failed profile load does not stop the match
        // load.
        loadProfile();
        loadMatch();
        return null;
    }

    /**
     * POSTs the session id as the form field id, reads the body line by line into one string,
     * parses it as an array and keeps element 0. The view lookups come after the parse, so a
     * failed request also leaves the profile view fields null.
     */
    private void loadProfile(){
        String url = "http://game-server.example/v3/user/profile/format/json";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try{
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            nameValuePairs.add(new BasicNameValuePair("id", session.getId()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;
            // readLine strips line terminators, so a "\n" is added back after each line; the JSON
            // parser ignores it.
            while((line = reader.readLine()) != null)
            {
                stringBuilder.append(line + "\n");
            }
            reader.close();

            String result = stringBuilder.toString();

            jsonArrayProfile   = new JSONArray(result);
            // An empty array makes getJSONObject(0) throw, and that counts as a failed profile
            // load.
            jsonObjectProfile = jsonArrayProfile.getJSONObject(0);

            imageViewAvatar      = (ImageView)view.findViewById(R.id.iv_avatar);
            textViewFullName    = (TextView)view.findViewById(R.id.tv_full_name);

            textViewWin         = (TextView)view.findViewById(R.id.tv_win);
            textViewLose        = (TextView)view.findViewById(R.id.tv_lose);
            textViewDraw        = (TextView)view.findViewById(R.id.tv_draw);

            textViewBW          = (TextView)view.findViewById(R.id.tv_bw);
            textViewOutstanding = (TextView)view.findViewById(R.id.tv_outstanding);
            textViewRP          = (TextView)view.findViewById(R.id.tv_rp);
        } catch (Exception e){
            Context context = view.getContext();
            CharSequence text = "Error: failed to retrive your Profile";
            int duration = Toast.LENGTH_LONG;

            // loaded on the worker thread: the toast shows on the UI thread
            view.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });
        }
    }

    /**
     * Fetches the first match through JSONParser.get, parses the array, keeps element 0 and only
     * then looks up the match views, so every match field stays null if any step fails.
     */
    private void loadMatch(){
        String url = "http://game-server.example/v3/match/first/format/json";

        try{
            String result = JSONParser.get(url);
            jsonArrayMatch   = new JSONArray(result);
            jsonObjectMatch = jsonArrayMatch.getJSONObject(0);
            textViewLeagueName  = (TextView)view.findViewById(R.id.tv_league_name);
            textViewDate        = (TextView)view.findViewById(R.id.tv_date);
            textViewTime        = (TextView)view.findViewById(R.id.tv_time);
            textViewHome        = (TextView)view.findViewById(R.id.tv_home);
            textViewAway        = (TextView)view.findViewById(R.id.tv_away);

            imageViewHome       = (ImageView)view.findViewById(R.id.iv_home);
            imageViewAway       = (ImageView)view.findViewById(R.id.iv_away);
        } catch (Exception e){
            Context context = view.getContext();
            CharSequence text = "Error: failed to retrive Match";
            int duration = Toast.LENGTH_LONG;

            // loaded on the worker thread: the toast shows on the UI thread
            view.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });
        }
    }
}
