/*
 * Saves the edited profile. onPreExecute copies each form value from the view into a ProfileModel
 * on the UI thread, doInBackground posts them with the session id to the update endpoint and
 * stores the server's reply text, and onPostExecute toasts that text and hides the preloader. The
 * profile and message fields carry the data between the threads, so the form must already hold the
 * values to save, as AsyncProfileEdit fills it, before execute is called. An AsyncProfileRefresh
 * is started with the same session, but its outcome is not read here.
 */
package bw.game.sports.task.profile;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.model.ProfileModel;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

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

public class AsyncProfileEditSave extends AsyncTask<Void, Void, Void> {

    private View view;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    private ProfileModel profile;
    /**
     * Text shown to the user: the server's description on success, or "Error: " plus the exception
     * message on any failure.
     */
    private CharSequence message;

    public AsyncProfileEditSave(View view) {
        // Parent view for preloader and UI lookups
        this.view = view;
        // Create instance of session manager
        session = new SessionManager(view.getContext());
        // Create insance of preloader
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        // Create instance of profile model
        profile = new ProfileModel();
    }

    @Override
    // Method to load before doInBackground (load UI)
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();

        // Started and not awaited; nothing from it feeds this save.
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();

        // Mapping
        TextView editTextFirstName = (TextView) view.findViewById(R.id.et_first_name);
        profile.setFirstName(editTextFirstName.getText().toString());
        TextView editTextLastName = (TextView) view.findViewById(R.id.et_last_name);
        profile.setLastName(editTextLastName.getText().toString());
        TextView editTextCountry = (TextView) view.findViewById(R.id.et_country);
        profile.setCountry(editTextCountry.getText().toString());
        RadioButton radioButtonMale = (RadioButton) view.findViewById(R.id.radio_male);
        String gender;
        // Male when its button is checked, otherwise "F", including when neither button is
        // checked.
        if(radioButtonMale.isChecked()) {
            gender = "M";
        } else {
            gender = "F";
        }
        profile.setGender(gender);
        TextView editTextBirthdate = (TextView) view.findViewById(R.id.et_birthdate);
        profile.setBirthdate(editTextBirthdate.getText().toString());
        TextView editTextTeamFavi = (TextView) view.findViewById(R.id.et_team_favi);
        profile.setTeamFavi(editTextTeamFavi.getText().toString());
        TextView textViewLeagueId = (TextView) view.findViewById(R.id.tv_league_id);
        // The league id comes from the text view that AsyncProfileEdit's spinner listener keeps in
        // step, not from the spinner itself.
        profile.setLeagueFaviId(textViewLeagueId.getText().toString());
    }

    @Override
    // Method to perform on UI thread here (chnaged UI, start and stop preloader)
    protected void onPostExecute(Void Void) {
        super.onPostExecute(Void);

        Toast toast = Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG);
        toast.show();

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
        // The id comes from the session, not the form, so the update always names the logged-in
        // account.
        profile.setId(session.getId());

        try {
            String url = "http://sportsapp.example/v3/user/update/format/json";
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            // Collect post params
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
            nameValuePairs.add(new BasicNameValuePair("id", profile.getId()));
            nameValuePairs.add(new BasicNameValuePair("first_name", profile.getFirstName()));
            nameValuePairs.add(new BasicNameValuePair("last_name", profile.getLastName()));
            nameValuePairs.add(new BasicNameValuePair("country", profile.getCountry()));
            nameValuePairs.add(new BasicNameValuePair("birthdate", profile.getBirthdate()));
            nameValuePairs.add(new BasicNameValuePair("gender", profile.getGender()));
            nameValuePairs.add(new BasicNameValuePair("favteam", profile.getTeamFavi()));
            nameValuePairs.add(new BasicNameValuePair("favleague", profile.getLeagueFaviId()));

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
            JSONArray jsonArrayResult = new JSONArray(response_str);
            // The reply is read as an array whose first object carries a "description" string; a
            // non-array body, an empty array or a missing key lands in the catch.
            JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(0);

            message = jsonObjectResult.getString("description");

        } catch (Exception e) {
            // Covers network, parse and key errors alike, so onPostExecute always has a message to
            // show.
            message = "Error: " + e.getMessage();
        }
        return null;
    }
}
