/*
 * Loads the signed-in user's following list from the server and shows one row per member in the
 * view's list container, each row with a follow or unfollow button. The constructor keeps the view
 * and finds the container. onPreExecute shows a loading dialog and starts a profile refresh.
 * doInBackground stores the fetched JSON array in a field. onPostExecute then builds the rows on
 * the UI thread and hides the dialog. A button press starts a follow or unfollow task, clears the
 * container and runs a new copy of this task to redraw the list.
 */
package bw.game.sports.task.member;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncMemberFollowing extends AsyncTask<Void, Void, Void> {

    /**
     * Root view passed in. Its context feeds the dialog, the session and row inflation, and the
     * click handlers search it again for the container.
     */
    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    /**
     * Written by doInBackground and read by onPostExecute. It stays null if the request or the
     * JSON parse fails.
     */
    private JSONArray array;
    private LinearLayout layout;

    public AsyncMemberFollowing(View v) {
        this.view = v;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());
        layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();
        new AsyncProfileRefresh(session).execute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            String[] colors = {"#111111", "#333333"};
            int colorCounter = 0;
            // If array is null this call throws. The catch below logs it, no rows are added, and
            // the dialog is still hidden afterwards.
            for (int x = 0; x < array.length(); x++) {
                JSONObject obj = array.getJSONObject(x);
                String avatarUrl = "http://sports.example/assets/picture/" + obj.getString("picture");
                LinearLayout row = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_member_following_row, null);
                // colorCounter cycles 0, 1, 0, 1, so the rows alternate between the two shades:
                // row 0 gets the first shade, row 1 the second, row 2 the first again.
                row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(colors[colorCounter]));
                ((TextView) row.findViewById(R.id.fullname)).setText(Html.fromHtml(obj.getString("fullname")));
                ((TextView) row.findViewById(R.id.follower)).setText(Html.fromHtml(obj.getString("count_follower")) + " follower");
                ((TextView) row.findViewById(R.id.following)).setText(Html.fromHtml(obj.getString("count_following")) + " following");
                ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) row.findViewById(R.id.avatar));
                // Html.fromHtml plus trim turns a value such as " 1 " into 1. A non-numeric value
                // throws and stops all remaining rows from being built.
                final int following = Integer.parseInt(Html.fromHtml(obj.getString("following")).toString().trim()); // showing button follow or unfollow
                // parsed only to validate the field
                Integer.parseInt(Html.fromHtml(obj.getString("follower")).toString().trim());
                // friend_pk is the only value the unfollow task receives. The follow task instead
                // receives the user's own id plus the member's id.
                final String id = Html.fromHtml(obj.getString("friend_pk")).toString().trim();
                final String id_user = session.getId();
                final String id_friend = Html.fromHtml(obj.getString("id")).toString().trim();
                // Only the value 1 counts as already followed. A value of 0, or any other number,
                // gets the follow button.
                switch (following) {
                    case 1:
                        row.findViewById(R.id.btn_status).setBackgroundResource(R.drawable.btn_gray_round);
                        ((Button) row.findViewById(R.id.btn_status)).setText("unfollow");
                        row.findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The container is emptied before the reload because this task
                                // adds rows without clearing old ones. Without the clear, the list
                                // would be duplicated.
                                new AsyncMemberUnfollow(id).execute();
                                ((LinearLayout) view.findViewById(R.id.layout)).removeAllViewsInLayout();
                                AsyncMemberFollowing asyncMemberFollowing = new AsyncMemberFollowing(view); // refresh
                                asyncMemberFollowing.execute();
                            }
                        });
                        break;
                    default:
                        row.findViewById(R.id.btn_status).setBackgroundResource(R.drawable.btn_blue_round);
                        ((Button) row.findViewById(R.id.btn_status)).setText("follow");
                        row.findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AsyncMemberFollow(id, id_user, id_friend).execute();
                                ((LinearLayout) view.findViewById(R.id.layout)).removeAllViewsInLayout();
                                AsyncMemberFollowing asyncMemberFollowing = new AsyncMemberFollowing(view); // refresh
                                asyncMemberFollowing.execute();
                            }
                        });
                        break;
                }
                layout.addView(row);
                colorCounter++;
                if (colorCounter > 1) colorCounter = 0;
            }
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        // Placed after the catch so that the dialog closes whether or not the rows were built.
        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The session's user id in the path selects whose following list the server returns.
            String url = "http://sports.example/v3/user/following/" + session.getId() + "?format=json";
            String json = JSONParser.get(url);
            array = new JSONArray(json);
        } catch (Exception e) {
            Log.e("BACK", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
