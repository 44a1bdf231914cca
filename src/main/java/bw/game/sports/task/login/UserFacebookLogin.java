/*
 * sends the fb_id given at construction as a form POST to the login endpoint on a background
 * thread, parses the reply as a JSON array and keeps its first object in obj. onPostExecute then
 * runs on the UI thread and reads that object. A "status" key shows a not-registered toast, and an
 * "id" key stores id and fb_id in the session. Any background failure is parked in error and
 * rethrown there, so every failure path ends in one catch.
 */
package bw.game.sports.task.login;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import bw.game.sports.R;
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

public class UserFacebookLogin extends AsyncTask<Void, Void, Void> {
    private String facebookId;
    private SessionManager session;
    private Context context;
    /**
     * written by doInBackground and read only by onPostExecute, which runs after it on the UI
     * thread
     */
    private JSONObject obj;
    /**
     * holds the exception from doInBackground so it can be raised again on the UI thread, where a
     * toast can be shown
     */
    private Exception error;

    /**
     * context stays null here, so onPostExecute can show no toast
     */
    public UserFacebookLogin(String facebookId, SessionManager sessionManager) {
        this.facebookId = facebookId;
        this.session = sessionManager;
    }

    public UserFacebookLogin(String facebookId, SessionManager sessionManager, Context context) {
        this.facebookId = facebookId;
        this.session = sessionManager;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // rethrowing sends a network or parse failure into the same catch as a bad reply
            if (error != null) throw error;

            // the two keys are checked independently, so a reply carrying both status and id shows
            // the toast and also fills the session
            if(obj.has("status")) {
                CharSequence text = context.getResources().getString(R.string.facebook_not_registered);
                int duration = Toast.LENGTH_LONG;

                Toast.makeText(context, text, duration).show();
            }

            if(obj.has("id")) {
                String id =  obj.getString("id");
                session.setId(id);
                session.setFbId(obj.getString("fb_id"));
                // a login through this route stores "0" as the gp id
                session.setGpId("0");
            }
        } catch (Exception e) {
            // a login that failed is told, where there is a context to tell it in
            if (context != null) Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = "http://api.game.example/v3/user/login_fb/format/json";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("fb_id", this.facebookId));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream in = httpEntity.getContent();

            // read line by line through an 8-char buffer, with each line re-joined with a trailing
            // newline
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();

            String line = null;

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }

            String result = stringBuilder.toString();
            // the reply must be a JSON array; only element 0 is used, and an empty array throws
            // here, ending up in error
            JSONArray array = new JSONArray(result);
            obj = array.getJSONObject(0);
        } catch (Exception e) {
            error = e;
        }
        return null;
    }
}
