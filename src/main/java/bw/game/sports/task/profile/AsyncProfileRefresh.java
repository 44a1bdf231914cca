/*
 * Fetches the signed-in user's profile over HTTP and copies its Facebook and Google ids into the
 * session. load posts the session's id as the form field "id" and returns the first object of the
 * JSON array sent back. AsyncProfile calls load directly, and this task's doInBackground calls it
 * before normalising both ids with idOrZero.
 */
package bw.game.sports.task.profile;

import android.os.AsyncTask;

import bw.game.sports.util.API;
import bw.game.sports.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's profile and keeps the session's Facebook and Google ids in step with it.
 */
public class AsyncProfileRefresh extends AsyncTask<Void, Void, Void> {
    private SessionManager session;

    public AsyncProfileRefresh(SessionManager session) {
        this.session = session;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject profile = load(session);
            // fb_id is stored before gp_id, so a missing gp_id still leaves the new Facebook id in
            // place; any earlier failure leaves the session unchanged.
            session.setFbId(idOrZero(profile.getString("fb_id")));
            session.setGpId(idOrZero(profile.getString("gp_id")));
        } catch (Exception e) {
        }
        return null;
    }

    /** The profile that user/profile answers for the session's id. */
    public static JSONObject load(SessionManager session) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(API.URL_PROFILE);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("id", session.getId()));
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        HttpResponse response = httpClient.execute(httpPost);
        // An empty array, or a body that is not a JSON array, throws here, and the caller must
        // handle it.
        return new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8")).getJSONObject(0);
    }

    // the session keeps "0" for an account that is not connected
    private static String idOrZero(String id) {
        // A JSON null arrives from getString as the text "null" and is matched in any letter case,
        // so "null" and "NULL" both become "0" while "12345" passes through.
        return id.equalsIgnoreCase("null") ? "0" : id;
    }
}
