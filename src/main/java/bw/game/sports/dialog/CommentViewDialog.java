/*
 * Shows one wall comment above its replies in a dialog and lets the signed-in user post a reply.
 * The constructor loads the thread at once through loadComments, which fetches the parent comment
 * and then its replies and adds one row for each through addRow. Sending a non-empty message posts
 * it with sendReply and then rebuilds the list from scratch, so the new reply appears in the order
 * the server returns. Every network call here runs on the calling thread.
 */
package bw.game.sports.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bw.game.sports.R;
import bw.game.sports.util.API;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a wall comment with its replies, and a box to reply to it.
 */
public class CommentViewDialog extends Dialog {
    /**
     * Id of the parent comment; it is used in both fetch URLs and sent as comment_id with each
     * reply.
     */
    private String commentId;
    private SessionManager session;
    /**
     * Container that the rows are added to; it is emptied before every reload.
     */
    private LinearLayout layout;

    public CommentViewDialog(View view, Activity activity, String commentId) {
        super(activity);
        this.commentId = commentId;
        // The session supplies the user_id sent with each reply.
        session = new SessionManager(view.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        loadComments();

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textMessage = (TextView) findViewById(R.id.text_message);
                String message = textMessage.getText().toString().trim();
                // A message that is empty after trimming, such as three spaces, is not sent; an
                // alert is shown instead.
                if (message.length() > 0) {
                    textMessage.setText("");
                    sendReply(message);
                    // Clearing first keeps the reload from appending a second copy of every row.
                    // sendReply has already returned by this point, so the reload can include the
                    // new reply.
                    layout.removeAllViews();
                    loadComments();
                } else {
                    new AlertDialog.Builder(getContext())
                            .setMessage("Pesan gagal dikirim")
                            .setCancelable(true)
                            .setNegativeButton("Tidak", null)
                            .show();
                }
            }
        });
    }

    private void loadComments() {
        try {
            // The find URL answers with an array whose first object is the parent comment, drawn
            // on a grey background; the replies follow on white.
            addRow(new JSONArray(JSONParser.get(API.Comment.URL_FIND + commentId + "?format=json")).getJSONObject(0), "#dddddd");
            JSONArray replies = new JSONArray(JSONParser.get(API.Comment.URL_LIST_SUB + commentId + "?format=json"));
            for (int x = 0; x < replies.length(); x++) {
                addRow(replies.getJSONObject(x), "#ffffff");
            }
        } catch (Exception e) {
            // Any network or JSON failure ends the load early, and rows already added stay in the
            // layout.
            Log.e("Error", String.valueOf(e.getMessage()));
        }
    }

    private void addRow(JSONObject comment, String color) throws JSONException {
        // The row is inflated with the layout as parent so it gets the right layout params, but it
        // is added explicitly below.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.tab_statistic_comment_row, layout, false);
        row.setBackgroundColor(Color.parseColor(color));
        ImageLoader.getInstance().displayImage(API.URL_AVATAR + comment.getString("picture"), (ImageView) row.findViewById(R.id.avatar));
        ((TextView) row.findViewById(R.id.full_name)).setText(comment.getString("first_name") + " " + comment.getString("last_name"));
        ((TextView) row.findViewById(R.id.message)).setText(Html.fromHtml(comment.getString("comment")));
        ((TextView) row.findViewById(R.id.created_on)).setText(comment.getString("created_on"));
        layout.addView(row);
    }

    private void sendReply(String message) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(API.Comment.URL_INSERT_SUB);
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("user_id", session.getId()));
            nameValuePairs.add(new BasicNameValuePair("comment_id", commentId));
            nameValuePairs.add(new BasicNameValuePair("message", message));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // The response body is closed without being read. A failure is only logged, and the
            // caller reloads the list either way.
            client.execute(httpPost).getEntity().getContent().close();
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }
    }
}
