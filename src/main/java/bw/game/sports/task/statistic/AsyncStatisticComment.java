/*
 * Prepares the comment form for the session's match: while the preloader shows, the worker thread
 * fetches the match details, then onPostExecute wires the send button. A send trims the text and
 * rejects blank input with an alert; otherwise a nested task posts the user id, message and match
 * id as a URL-encoded form. On a nonzero status it clears the field and starts
 * AsyncStatisticCommentDisplay on the same layout to reload the comment list; a zero status gives
 * a failure alert, and any error is shown in a toast.
 */
package bw.game.sports.task.statistic;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncStatisticComment extends AsyncTask<Void, Void, Void> {
    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    private JSONArray arrayMatchDetail;
    /**
     * Container holding the input field and send button; it is also handed to the list-refresh
     * task after a successful send.
     */
    private LinearLayout layout;

    public AsyncStatisticComment(View v) {
        view = v;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());

        // Looked up in the constructor, so the passed view must already contain the layout.
        layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        preLoaderDialog.show();

        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        // The profile refresh runs as its own task and is not awaited.
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // Both widgets are found under layout rather than the root view; the field is final so
            // the send listener and its task can read and clear it.
            final EditText editTextMessage = (EditText) layout.findViewById(R.id.text_message);
            Button buttonSend = (Button) layout.findViewById(R.id.btn_send);
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input trims to length 0 and gets the fill-in alert instead
                    // of a request.
                    if (editTextMessage.getText().toString().trim().length() > 0) {
                        final String message = editTextMessage.getText().toString().trim();
                        // sent on the worker thread, its answer shown on the UI thread
                        new AsyncTask<Void, Void, Void>() {
                            // doInBackground touches no views: it keeps the response text or the
                            // exception, and onPostExecute handles both on the UI thread.
                            private String json;
                            private Exception error;

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    String url = "http://sports-api.example/v3/statistics/comment_save/format/json";
                                    HttpClient httpClient = new DefaultHttpClient();
                                    HttpPost httpPost = new HttpPost(url);
                                    // Three form fields are sent: user_id, message and mId, taken
                                    // from the session and the trimmed text.
                                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                                    nameValuePairs.add(new BasicNameValuePair("user_id", session.getId()));
                                    nameValuePairs.add(new BasicNameValuePair("message", message));
                                    nameValuePairs.add(new BasicNameValuePair("mId", session.getMatchId()));
                                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                                    HttpResponse response = httpClient.execute(httpPost);
                                    InputStream is = response.getEntity().getContent();

                                    // The response is read line by line into one string, each line
                                    // followed by a newline, before JSON parsing.
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while ((line = reader.readLine()) != null) {
                                        sb.append(line + "\n");
                                    }
                                    reader.close();
                                    json = sb.toString();
                                } catch (Exception e) {
                                    error = e;
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                try {
                                    // Rethrowing the stored exception sends network failures to
                                    // the same error toast as parse failures.
                                    if (error != null) throw error;

                                    JSONArray jArray = new JSONArray(json);
                                    JSONObject obj = jArray.getJSONObject(0);
                                    // A nonzero status counts as success and zero as failure; a
                                    // non-numeric status throws and ends in the error toast.
                                    int status = Integer.parseInt(obj.getString("status"));

                                    if (status != 0) {
                                        CharSequence text = "Pesan telah ditampilkan";
                                        int duration = Toast.LENGTH_SHORT;
                                        Toast toast = Toast.makeText(view.getContext(), text, duration);
                                        toast.show();
                                        editTextMessage.setText("");

                                        // The display task is given layout and finds its comment
                                        // panel inside it, so the list reloads with the new
                                        // comment.
                                        AsyncStatisticCommentDisplay asyncStatisticCommentDisplay = new AsyncStatisticCommentDisplay(layout);
                                        asyncStatisticCommentDisplay.execute();
                                    } else {
                                        CharSequence text = "Pesan gagal dikirim";
                                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                        builder
                                                .setMessage(text)
                                                .setCancelable(true)
                                                .setNegativeButton("Tidak",null)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    CharSequence text = "Error: " + e.getMessage();
                                    int duration = Toast.LENGTH_LONG;
                                    Toast toast = Toast.makeText(view.getContext(), text, duration);
                                    toast.show();
                                }
                            }
                        }.execute();
                    } else {
                        CharSequence text = "Mohon isi komentar!";
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder
                                .setMessage(text)
                                .setCancelable(true)
                                .setNegativeButton("Tidak",null)
                                .show();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Err", e.getMessage());
        }

        // Hidden once the button is wired, even if wiring threw.
        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Errors are swallowed, leaving arrayMatchDetail null.
            String urlMatch = "http://sports-api.example/v3/match/details/" + session.getMatchId() + "?format=json";
            String responseMatch = JSONParser.get(urlMatch);
            arrayMatchDetail = new JSONArray(responseMatch);
        } catch (Exception e) {
        }

        return null;
    }
}
