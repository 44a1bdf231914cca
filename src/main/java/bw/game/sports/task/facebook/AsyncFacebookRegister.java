/*
 * Sends a Facebook user's profile fields to a registration endpoint as a form-encoded POST on a
 * background thread. The constructor copies the inputs and builds a full name from the first and
 * last names. doInBackground packs six name-value pairs, posts them and opens the response stream
 * as UTF-8 text. The pre- and post-execute hooks only call the base class. Any exception during
 * the request is caught and dropped, so nothing about the outcome reaches the caller.
 */
package bw.game.sports.task.facebook;

import android.content.Context;
import android.os.AsyncTask;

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

public class AsyncFacebookRegister extends AsyncTask<Void, Void, Void> {
    // Declare object
    private Context context;
    private String email;
    private String firstName;
    private String lastName;
    private String fullName;
    private String link;
    private String fbId;

    public AsyncFacebookRegister(Context _context, String _email, String _firstName, String _lastName, String _link, String _fbId) {
        context = _context;
        email = _email;
        firstName = _firstName;
        lastName = _lastName;
        // Joined with one space: first "Ana" and last "Lee" give "Ana Lee". A null part turns into
        // the text "null" through string concatenation.
        fullName = _firstName + " " + _lastName;
        link = _link;
        fbId = _fbId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Catching Exception keeps network, encoding and stream errors inside this method, so the
        // background step always finishes by returning null.
        try {
            // Get endpoint
            String url = "http://sportsgame.example/v3/user/register_fb/format/json";

            // Build the data to send by HttpPost
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            // Declare array list
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
            // The six pairs match the list's starting capacity of 6; each key is the form field
            // name the endpoint receives.
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("first_name", firstName));
            nameValuePairs.add(new BasicNameValuePair("last_name", lastName));
            nameValuePairs.add(new BasicNameValuePair("full_name", fullName));
            nameValuePairs.add(new BasicNameValuePair("link", link));
            nameValuePairs.add(new BasicNameValuePair("fb_id", fbId));

            // Run encode url
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Get response
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            // The response bytes are decoded as UTF-8 through a reader with an 8-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

        } catch (Exception e) {
            // Errors are ignored
        }
        // Always null because the result type is Void.
        return null;
    }
}
