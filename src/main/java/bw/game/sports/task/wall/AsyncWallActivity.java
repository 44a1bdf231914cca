/*
 * Fetches the session user's wall entries and renders each one into the layout according to its
 * "type" field. "comment" entries get like and comment buttons; "stream" and "winlose" entries get
 * a picture and plain text; any other type adds no row. The comment button opens a
 * CommentViewDialog, and closing the dialog clears the layout and runs a fresh instance of this
 * task. The inner like and unlike tasks post to the server, then clear and reload the same way.
 * The inner tasks share the outer task's dialog, session, view, activity and layout.
 */
package bw.game.sports.task.wall;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bw.game.sports.R;
import bw.game.sports.dialog.CommentViewDialog;
import bw.game.sports.task.profile.AsyncProfileRefresh;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWallActivity extends AsyncTask<Void, Void, Void> {
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    private View view;
    /**
     * List of wall entries parsed in doInBackground. It stays null if the fetch fails, and then
     * the loop in onPostExecute throws and the catch logs it.
     */
    private JSONArray array;
    /**
     * Wall
     */
    private final LinearLayout layout;
    private Activity activity;

    /**
     * activity is passed on to CommentViewDialog and to every reload instance this task or its
     * inner tasks create.
     */
    public AsyncWallActivity(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());
        layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown before the background fetch and hidden after rendering. The profile
        // refresh is started separately and is not waited for.
        preLoaderDialog.show();
        /** Refresh user profile from online **/
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {

            // Two dark shades alternate by list position through i.
            String[] color = {"#111111", "#333333"};
            int i = 0;
            for (int x = 0; x < array.length(); x++) {
                // final so the comment button's listener can read commentID when it is clicked,
                // after this loop has finished.
                final JSONObject val = array.getJSONObject(x);
                String type = val.getString("type");
                if (type.equalsIgnoreCase("comment")) {

                    /* Load avatar from URL */
                    String avatar = "http://api.sportsapp.example/assets/picture/" + val.getString("picture");
                    String fullname = val.getString("first_name") + " " + val.getString("last_name");
                    LinearLayout line = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_wall_activity_row, null);
                    // Each comment row shows the full name, the comment HTML, the like and reply
                    // counts as HTML, and the avatar.
                    line.findViewById(R.id.row).setBackgroundColor(Color.parseColor(color[i]));

                    ((TextView) line.findViewById(R.id.full_name)).setText(fullname);
                    ((TextView) line.findViewById(R.id.comment)).setText(Html.fromHtml(val.getString("comment")));

                    /* Button counter */
                    ((TextView) line.findViewById(R.id.count_like_text)).setText(Html.fromHtml(val.getString("count_like")));
                    ((TextView) line.findViewById(R.id.count_comment_text)).setText(Html.fromHtml(val.getString("count_sub")));


                    ImageLoader.getInstance().displayImage(avatar, (ImageView) line.findViewById(R.id.avatar));
                    /* Comment button */
                    ImageButton inner_button = (ImageButton) line.findViewById(R.id.comment_button);
                    final View inner_view = view;
                    inner_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The dialog is built from the clicked button's view, the activity
                                // and this entry's commentID.
                                CommentViewDialog commentViewDialog = new CommentViewDialog(v, activity, val.getString("commentID"));
                                commentViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        /** remove all objects **/
                                        layout.removeAllViewsInLayout();
                                        /** refresh **/
                                        AsyncWallActivity asyncWallActivity = new AsyncWallActivity(inner_view, activity);
                                        // An AsyncTask instance can run only once, so each refresh
                                        // creates a new one.
                                        asyncWallActivity.execute();
                                    }
                                });
                                commentViewDialog.show();
                            } catch (JSONException e) {
                                Log.e("Error", e.getMessage());
                            }
                        }
                    });
                    // Read once here so both like listeners capture a plain string rather than
                    // reading JSON on click.
                    final String commentId = val.getString("commentID");
                    // Rows without a "liked" field keep the layout's own like icon and get no
                    // click handler.
                    if (val.has("liked")) {
                        // A non-numeric value throws NumberFormatException. The outer catch then
                        // ends the loop, so this row and all later ones are not added.
                        Integer isLiked = Integer.parseInt(val.getString("liked"));
                        ImageButton like_button = (ImageButton) line.findViewById(R.id.like_button);
                        // "0" shows the gray icon and a click sends a like; any other number, for
                        // example "1", shows the green icon and a click sends an unlike.
                        if ((isLiked == 0) || (val.getString("liked").equalsIgnoreCase("0"))) {
                            like_button.setImageResource(R.drawable.ic_like_gray);
                            like_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AsyncCommentLike asyncCommentLike = new AsyncCommentLike(commentId);
                                    asyncCommentLike.execute();
                                }
                            });
                        } else {
                            like_button.setImageResource(R.drawable.ic_like_green);
                            like_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AsyncCommentUnlike asyncCommentUnlike = new AsyncCommentUnlike(commentId);
                                    asyncCommentUnlike.execute();
                                }
                            });
                        }
                    }


                    layout.addView(line);

                } else if (type.equalsIgnoreCase("stream")) {
                    // The stream picture comes from the flags path. The comment HTML is turned
                    // into plain text before display.
                    String avatar = "http://api.sportsapp.example/images/flags/" + val.getString("picture");
                    String fullname = val.getString("first_name") + " " + val.getString("last_name");
                    String content = Html.fromHtml(val.getString("comment")).toString();

                    LinearLayout line = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_wall_activity_row_stream, null);
                    line.findViewById(R.id.row).setBackgroundColor(Color.parseColor(color[i]));

                    ((TextView) line.findViewById(R.id.sender)).setText(fullname);


                    ((TextView) line.findViewById(R.id.content)).setText(content);

                    ImageLoader.getInstance().displayImage(avatar, (ImageView) line.findViewById(R.id.picture));

                    layout.addView(line);

                } else if (type.equalsIgnoreCase("winlose")) {
                    // Win/lose entries always use one fixed icon and share the stream row layout.
                    String avatar = "http://api.sportsapp.example/images/icon-wall-win.png";
                    String fullname = val.getString("first_name") + " " + val.getString("last_name");
                    String content = Html.fromHtml(val.getString("comment")).toString();

                    LinearLayout line = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_wall_activity_row_stream, null);
                    line.findViewById(R.id.row).setBackgroundColor(Color.parseColor(color[i]));

                    ((TextView) line.findViewById(R.id.sender)).setText(fullname);


                    ((TextView) line.findViewById(R.id.content)).setText(content);

                    ImageLoader.getInstance().displayImage(avatar, (ImageView) line.findViewById(R.id.picture));

                    layout.addView(line);

                }

                // The toggle advances for every entry, even ones with an unknown type that add no
                // row. For example, comment, unknown, stream gives the stream row color[0], the
                // same shade as the comment row above it.
                i++;
                if (i > 1) {
                    i = 0;
                }

            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        // This runs after the try/catch, so the dialog is hidden even when rendering stops early.
        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The list is requested with the session user's id, and the body is parsed as a JSON
            // array.
            String url = "http://api.sportsapp.example/v3/comment/list/" + session.getId() + "?format=json";
            String res = JSONParser.get(url);
            array = new JSONArray(res);
        } catch (Exception e) {
            Log.e("Error", e.getMessage().toString());
        }
        return null;
    }

    /**
     * Async Comment Unlike
     */
    private class AsyncCommentUnlike extends AsyncTask<Void, Void, Void> {
        private String id;

        public AsyncCommentUnlike(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the outer task's dialog, so it overlays the same screen.
            preLoaderDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Errors in doInBackground are caught, so this always runs, and the wall reloads
            // whether or not the unlike reached the server.
            preLoaderDialog.hide();

            /** Refresh data **/
            layout.removeAllViewsInLayout();
            AsyncWallActivity asyncWallActivity = new AsyncWallActivity(view, activity);
            asyncWallActivity.execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String id_comment = this.id;
                String id_user = session.getId();

                String url = "http://api.sportsapp.example/v3/comment/unlike/" + "format/json";

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                // Add data
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("id_comment", id_comment));
                params.add(new BasicNameValuePair("id_user", id_user));

                // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded
                // body.
                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                // Reads the response body line by line as UTF-8. The 8-character buffer means many
                // small reads for a long body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                reader.close();
                String json = sb.toString();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            return null;
        }
    }

    /**
     * Async Comment Like
     */
    private class AsyncCommentLike extends AsyncTask<Void, Void, Void> {
        private String id;

        public AsyncCommentLike(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preLoaderDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            preLoaderDialog.hide();

            /** Refresh data **/
            layout.removeAllViewsInLayout();
            AsyncWallActivity asyncWallActivity = new AsyncWallActivity(view, activity);
            asyncWallActivity.execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String id_comment = this.id;
                String id_user = session.getId();

                // The same two form fields are sent as for unlike; only the endpoint path differs.
                String url = "http://api.sportsapp.example/v3/comment/like/" + "format/json";

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                // Add data
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("id_comment", id_comment));
                params.add(new BasicNameValuePair("id_user", id_user));

                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                reader.close();
                String json = sb.toString();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            return null;
        }
    }
}
