/*
 * Builds the wall's activity tab. It loads the feed through AsyncWallActivity as soon as the view
 * is created and lets the user post a message. On send, the trimmed text is checked and the input
 * cleared. The message is then posted by sendMessage on a background executor, the feed container
 * is emptied and the feed is loaded again. sendMessage reads the session field that onCreateView
 * sets, so it can only run after the view exists, and its failures reach the user as a toast
 * posted back to the main thread.
 */
package bw.game.sports.fragment.wall;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.wall.AsyncWallActivity;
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

public class WallActivityFragment extends Fragment {
    /**
     * Created from the inflated view's context in onCreateView; it supplies the user_id sent with
     * each post.
     */
    private SessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wall_activity, container, false);
        session    = new SessionManager(view.getContext());

        // The first load of the feed starts right after inflation, with the same view that the
        // send handler later reloads.
        new AsyncWallActivity(view, getActivity()).execute();

        Button btnSend  = (Button)view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET THE INPUT
                String message  = ((TextView)view.findViewById(R.id.text_message)).getText().toString().trim();

                // VALIDATION
                boolean isValid = message.length() > 0;

                // The text is trimmed first, so input of only spaces becomes empty, takes the
                // dialog branch and sends no request.
                if(isValid) {
                    ((TextView)view.findViewById(R.id.text_message)).setText("");
                    // sent on the worker thread, before the reload below
                    AsyncTask.execute(new Runnable() {
                        public void run() {
                            sendMessage(message);
                        }
                    });

                    // removeAllViewsInLayout drops every child of the container without the layout
                    // request that removeAllViews would make, before the feed task is started
                    // again on this view.
                    LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
                    layout.removeAllViewsInLayout();

                    // A new task instance is needed because an AsyncTask can be executed only
                    // once.
                    new AsyncWallActivity(view, getActivity()).execute();

                    // The confirmation toast appears at once; it does not wait for the post or the
                    // reload to finish.
                    Context context = view.getContext();
                    CharSequence text = "Pesan telah ditampilkan";
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                } else {
                    String message2   = "Pesan gagal dikirim";
                    new AlertDialog.Builder(view.getContext())
                        .setMessage(message2)
                        .setCancelable(true)
                        .setNegativeButton("Tidak", null)
                        .show();
                }
            }
        });

        // Shown each time this view is created, which includes each time WallFragment swaps in a
        // new instance when the activity tab is selected.
        Context context = view.getContext();
        int text = R.string.tab_activity;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        return view;
    }

    /**
     * Sends user_id and message as URL-encoded form fields in a single HTTP POST. It runs on a
     * worker thread, so every exception (encoding, network or a missing session) is caught here
     * rather than escaping.
     */
    private void sendMessage(String message) {
        try {
            String url  = "http://game-server.example/v3/comment/insert";

            HttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);

            nameValuePairs.add(new BasicNameValuePair("user_id", session.getId()));
            nameValuePairs.add(new BasicNameValuePair("message", message));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httppost);
            response.getEntity();
        } catch(Exception e) {
            // A Toast needs a thread with a looper, so the error toast is posted to the main
            // looper, using the activity held at the time of the failure.
            final Context context = getActivity();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Pesan gagal dikirim", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
