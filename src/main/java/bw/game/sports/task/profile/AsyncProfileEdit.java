/*
 * Loads the signed-in user's profile and the league list off the UI thread, then fills an editable
 * profile form and a league spinner on the UI thread. doInBackground posts the session id to the
 * profile endpoint and keeps the raw JSON array, then fetches the league list into jsonArrayLeague
 * and creates the empty league lists. onPostExecute maps the views and copies the first profile
 * object into them, then calls loadLeagueListDisplay, which needs the selectedLeagueId set by that
 * profile step. The league chosen in the spinner is mirrored into textViewLeagueId, where
 * AsyncProfileEditSave reads it. The preloader shown in onPreExecute is hidden at the end of
 * onPostExecute even when the steps before it fail with an exception.
 */
package bw.game.sports.task.profile;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.model.LeagueModel;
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

/**
 * Takes no parameters, progress or result, so all data passes between threads through the fields
 * below: doInBackground writes them and onPostExecute reads them.
 */
public class AsyncProfileEdit extends AsyncTask<Void, Void, Void> {

    private View view;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    private JSONArray jsonArrayProfile;
    private JSONObject jsonObjectProfile;
    private JSONArray jsonArrayLeague;
    private JSONObject jsonObjectLeague;
    private ImageView imageViewAvatar;
    private TextView textViewFullName;
    private TextView textViewComment;
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextCountry;
    private RadioButton radioButtonMale;
    private RadioButton radioButtonFemale;
    private EditText editTextBirthdate;
    private EditText editTextTeamFavi;
    private Spinner spinnerLeagueFavi;
    private TextView textViewLeagueId;
    /**
     * Id of the profile's league, set in onPostExecute and compared against each league id to find
     * the spinner position.
     */
    private String selectedLeagueId;
    /**
     * Index into leagues of the profile's league; it stays 0 when no id matches, so the spinner
     * then shows the first league.
     */
    private int selectedLeaguePosition;
    private TextView textViewWin;
    private TextView textViewLose;
    private TextView textViewDraw;
    private TextView textViewBW;
    private TextView textViewOutstanding;
    private TextView textViewRP;
    /**
     * leagues and leagueList are filled in parallel, so index i in the spinner's string list maps
     * to leagues.get(i) for the id lookup.
     */
    private ArrayList<LeagueModel> leagues;
    private ArrayList<String> leagueList;

    public AsyncProfileEdit(View view) {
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
    }

    @Override
    // Method to perform on UI thread here (chnaged UI, start and stop preloader)
    protected void onPostExecute(Void Void) {
        super.onPostExecute(Void);

        try {
            // Only the first element of the response array is used. If the request failed,
            // jsonArrayProfile is still null and this throws, sending control straight to the
            // toast below.
            jsonObjectProfile = jsonArrayProfile.getJSONObject(0);

            // Mapping
            imageViewAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            textViewFullName = (TextView) view.findViewById(R.id.tv_full_name);
            textViewComment = (TextView) view.findViewById(R.id.tv_comment);
            editTextFirstName = (EditText) view.findViewById(R.id.et_first_name);
            editTextLastName = (EditText) view.findViewById(R.id.et_last_name);
            editTextCountry = (EditText) view.findViewById(R.id.et_country);
            radioButtonMale = (RadioButton) view.findViewById(R.id.radio_male);
            radioButtonFemale = (RadioButton) view.findViewById(R.id.radio_female);
            editTextBirthdate = (EditText) view.findViewById(R.id.et_birthdate);
            editTextTeamFavi = (EditText) view.findViewById(R.id.et_team_favi);
            spinnerLeagueFavi = (Spinner) view.findViewById(R.id.spinner_league_favi);
            textViewLeagueId = (TextView) view.findViewById(R.id.tv_league_id);
            textViewWin = (TextView) view.findViewById(R.id.tv_win);
            textViewLose = (TextView) view.findViewById(R.id.tv_lose);
            textViewDraw = (TextView) view.findViewById(R.id.tv_draw);
            textViewBW = (TextView) view.findViewById(R.id.tv_bw);
            textViewOutstanding = (TextView) view.findViewById(R.id.tv_outstanding);
            textViewRP = (TextView) view.findViewById(R.id.tv_rp);

            // Set value to elements
            String urlAvatar = "http://sportsapp.example/assets/picture/"+jsonObjectProfile.getString("picture");
            ImageLoader.getInstance().displayImage(urlAvatar, imageViewAvatar);
            textViewFullName.setText(jsonObjectProfile.getString("FullName"));
            textViewComment.setText(jsonObjectProfile.getString("Comment"));
            editTextFirstName.setText(jsonObjectProfile.getString("first_name"));
            editTextLastName.setText(jsonObjectProfile.getString("last_name"));
            editTextCountry.setText(jsonObjectProfile.getString("country"));
            // Only "F" checks the female button; any other value, including an empty one, falls to
            // male.
            switch (jsonObjectProfile.getString("gender")) {
                case "F":
                    radioButtonFemale.setChecked(true);
                    break;
                default:
                    radioButtonMale.setChecked(true);
            }
            editTextBirthdate.setText(jsonObjectProfile.getString("birthdate"));
            editTextTeamFavi.setText(jsonObjectProfile.getString("fav_team"));
            // The stored league id goes both to the text view, which the save task posts, and to
            // selectedLeagueId for the spinner search.
            textViewLeagueId.setText(jsonObjectProfile.getString("id_league"));
            selectedLeagueId = jsonObjectProfile.getString("id_league");
            // A percent sign is appended to each server value, e.g. "45" is shown as "45%".
            textViewWin.setText(jsonObjectProfile.getString("GetTotalWin")+"%");
            textViewLose.setText(jsonObjectProfile.getString("GetTotalLose")+"%");
            textViewDraw.setText(jsonObjectProfile.getString("GetTotalDraw")+"%");
            textViewBW.setText(jsonObjectProfile.getString("BWFormatted"));
            textViewOutstanding.setText(jsonObjectProfile.getString("outstandingFormatted"));
            textViewRP.setText(jsonObjectProfile.getString("RPFormatted"));

        } catch (Exception e) {
            CharSequence text = "Error: " + e.getMessage();
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(view.getContext(), text, duration);
            toast.show();
        }

        // Runs after the profile block even when that block failed, because the league data was
        // fetched separately in the background.
        loadLeagueListDisplay();

        // Hidden last so the preloader covers both the profile and the league rendering.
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
            // The session id is the only parameter posted; the server picks the profile by it.
            nameValuePairs.add(new BasicNameValuePair("id", session.getId()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Each line is re-joined with a newline; JSON parsing ignores that whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            String response_str = sb.toString();

            // Convert to json array and more
            jsonArrayProfile = new JSONArray(response_str);

        } catch (Exception e) {}

        // Load league list in the same background thread
        loadLeagueList();

        // Returns nothing; results reach onPostExecute only through the fields.
        return null;
    }

    /**
     * Fetches the league list through JSONParser.get and parses it. The two lists are created only
     * after parsing succeeds, so after a failed request they stay null and loadLeagueListDisplay
     * ends in its catch.
     */
    private void loadLeagueList() {
        try {
            String url = "http://sportsapp.example/v3/league/list/format/json";
            String response = JSONParser.get(url);
            jsonArrayLeague = new JSONArray(response);

            leagues = new ArrayList<LeagueModel>();
            leagueList = new ArrayList<String>();

        } catch (Exception e) {}
    }

    /**
     * Runs on the UI thread from onPostExecute. Builds a LeagueModel and a display name for each
     * league object, records the index whose id equals selectedLeagueId, then binds the names to
     * the spinner and selects that index.
     */
    private void loadLeagueListDisplay() {
        try {
            for (int x = 0; x < jsonArrayLeague.length(); x++) {
                jsonObjectLeague = jsonArrayLeague.getJSONObject(x);

                LeagueModel league = new LeagueModel();
                league.setId(jsonObjectLeague.getString("id"));
                league.setName(jsonObjectLeague.getString("name"));
                leagues.add(league);
                leagueList.add(league.getName());

                // With league ids 3, 7, 9 and a profile league of 7, the position becomes 1; if an
                // id occurs twice, the later index wins. selectedLeagueId must be non-null here,
                // otherwise this throws and the toast is shown.
                if(selectedLeagueId.equals(jsonObjectLeague.getString("id"))) {
                    selectedLeaguePosition = x;
                }
            }

            spinnerLeagueFavi.setAdapter(new ArrayAdapter<String>(view.getContext(), R.layout.spinner_league_list, leagueList));
            spinnerLeagueFavi.setSelection(selectedLeaguePosition);

            spinnerLeagueFavi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the id of the league at the chosen position into textViewLeagueId,
                    // which AsyncProfileEditSave posts as favleague; the parallel lists make
                    // position a valid index into leagues.
                    textViewLeagueId.setText(leagues.get(position).getId());
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });


        } catch (Exception e) {
            // Any failure while building the list, such as a missing key or null data, is reported
            // as a toast with the exception message.
            CharSequence text = "Error: " + e.getMessage();
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(view.getContext(), text, duration);
            toast.show();
        }
    }
}
