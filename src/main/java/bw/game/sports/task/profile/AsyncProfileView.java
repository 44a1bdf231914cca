/*
 * Shows a read-only profile. onPreExecute shows the preloader, starts an AsyncProfileRefresh and
 * looks up every display view; doInBackground posts the session id to the profile endpoint and
 * keeps the first object of the returned array; onPostExecute writes that object's values into the
 * views. The avatar is the server picture unless the current Facebook login matches the session's
 * Facebook id, in which case that account's picture is used instead. Failures are swallowed
 * without a message, leaving the views as they were, and the preloader is hidden in any case.
 */
package bw.game.sports.task.profile;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bw.game.sports.R;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.facebook.Profile;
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

public class AsyncProfileView extends AsyncTask<Void, Void, Void> {

    private View view;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    private JSONArray jsonArrayProfile;
    /**
     * Set in doInBackground; it stays null when the request or parsing fails, and onPostExecute's
     * catch absorbs the resulting exception.
     */
    private JSONObject jsonObjectProfile;
    private ImageView imageViewAvatar;
    private TextView textViewFullName;
    private TextView textViewComment;
    private TextView textViewBirthdate;
    private TextView textViewCountry;
    private TextView textViewGender;
    private TextView textViewTeamFavi;
    private TextView textViewLeagueFavi;
    private TextView textViewWin;
    private TextView textViewLose;
    private TextView textViewDraw;
    private TextView textViewBW;
    private TextView textViewOutstanding;
    private TextView textViewRP;

    public AsyncProfileView(View view) {
        // Parent view for preloader and UI lookups
        this.view = view;
        // Create instance of session manager
        session = new SessionManager(view.getContext());
        // Create insance of preloader
        preLoaderDialog = new PreLoaderDialog(view.getContext());
    }

    @Override
    // Method to load before doInBackground (load UI)
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();

        // Started and not awaited; this task does not read its outcome.
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();

        // Mapping
        imageViewAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        textViewFullName = (TextView) view.findViewById(R.id.tv_full_name);
        textViewComment = (TextView) view.findViewById(R.id.tv_comment);
        textViewCountry = (TextView) view.findViewById(R.id.tv_country);
        textViewGender = (TextView) view.findViewById(R.id.tv_gender);
        textViewBirthdate = (TextView) view.findViewById(R.id.tv_birthdate);
        textViewTeamFavi = (TextView) view.findViewById(R.id.tv_team_favi);
        textViewLeagueFavi = (TextView) view.findViewById(R.id.tv_league_favi);
        textViewWin = (TextView) view.findViewById(R.id.tv_win);
        textViewLose = (TextView) view.findViewById(R.id.tv_lose);
        textViewDraw = (TextView) view.findViewById(R.id.tv_draw);
        textViewBW = (TextView) view.findViewById(R.id.tv_bw);
        textViewOutstanding = (TextView) view.findViewById(R.id.tv_outstanding);
        textViewRP = (TextView) view.findViewById(R.id.tv_rp);
    }

    @Override
    // Method to perform on UI thread here (chnaged UI, start and stop preloader)
    protected void onPostExecute(Void Void) {
        super.onPostExecute(Void);

        try {
            // The picture field is a file name appended to the assets path; this is the default
            // avatar.
            String urlAvatar = "http://sportsapp.example/assets/picture/"+jsonObjectProfile.getString("picture");

            // Use the Facebook picture when the session's Facebook account is logged in
            try {
                // getCurrentProfile returns null when no Facebook user is logged in, so the next
                // line throws and the inner catch keeps the server picture.
                Profile facebookProfile = Profile.getCurrentProfile();
                // Ids are compared without regard to case; on a match the 200 by 200 picture URI
                // replaces the default.
                if(facebookProfile.getId().equalsIgnoreCase(session.getFbId())) {
                    urlAvatar = facebookProfile.getProfilePictureUri(200,200).toString();
                }
            } catch (Exception e) {}

            // Set value to elements
            ImageLoader.getInstance().displayImage(urlAvatar, imageViewAvatar);

            textViewFullName.setText(jsonObjectProfile.getString("FullName"));
            textViewComment.setText(jsonObjectProfile.getString("Comment"));
            textViewCountry.setText(jsonObjectProfile.getString("country"));

            // Any gender value other than "F" shows the first label.
            String genderText = "Laki-laki";
            if(jsonObjectProfile.getString("gender").equals("F")) {
                genderText = "Perempuan";
            }
            textViewGender.setText(genderText);

            // Unlike the edit form, this view uses the server's formatted birthdate and the league
            // name rather than the league id.
            textViewBirthdate.setText(jsonObjectProfile.getString("FormattedBirthdate"));
            textViewTeamFavi.setText(jsonObjectProfile.getString("fav_team"));
            textViewLeagueFavi.setText(jsonObjectProfile.getString("fav_league"));

            // A percent sign is appended to each total, e.g. "45" is shown as "45%".
            textViewWin.setText(jsonObjectProfile.getString("GetTotalWin")+"%");
            textViewLose.setText(jsonObjectProfile.getString("GetTotalLose")+"%");
            textViewDraw.setText(jsonObjectProfile.getString("GetTotalDraw")+"%");
            textViewBW.setText(jsonObjectProfile.getString("BWFormatted"));
            textViewOutstanding.setText(jsonObjectProfile.getString("outstandingFormatted"));
            textViewRP.setText(jsonObjectProfile.getString("RPFormatted"));

        } catch (Exception e) {}

        // Reached after any exception in the block above, so the preloader does not stay on screen
        // when filling fails.
        preLoaderDialog.hide();
    }

    @Override
    // Method to perform when there is progress to displaying UI
    // Publishing the progress on the UI thread
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    // Method running on background
    // Cannot change any UI elements here
    protected Void doInBackground(Void... params) {
        String url = "http://sportsapp.example/v3/user/profile/format/json";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);

        try {
            // Collect post params
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("id", session.getId()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            String response_str = sb.toString();

            // Convert to json array and more
            jsonArrayProfile = new JSONArray(response_str);
            // Only the first profile in the array is kept; an empty array throws here and leaves
            // jsonObjectProfile null.
            jsonObjectProfile = jsonArrayProfile.getJSONObject(0);

        } catch (Exception e) {}

        return null;
    }
}
