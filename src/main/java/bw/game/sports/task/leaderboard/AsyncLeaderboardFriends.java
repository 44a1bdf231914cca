/*
 * Fetches the signed-in user's friends leaderboard as a JSON array on a worker thread. Back on the
 * UI thread, it inflates one row per entry into the view's layout container, showing rank, id,
 * name, win total, avatar and a follow button. The constructor resolves the dialog, session and
 * container from the given view. onPreExecute shows the dialog and starts a profile refresh,
 * doInBackground fills jsonArray, and onPostExecute reads it, builds the rows and hides the
 * dialog. Each follow or unfollow click clears the container and runs a fresh instance of this
 * task on the same view, so the list is rebuilt from the server.
 */
package bw.game.sports.task.leaderboard;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.member.AsyncMemberFollow;
import bw.game.sports.task.member.AsyncMemberUnfollow;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncLeaderboardFriends extends AsyncTask<Void, Void, Void> {
    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    private LinearLayout layout;
    /**
     * Written only by doInBackground and read by onPostExecute; it stays null when the fetch or
     * the parse fails.
     */
    private JSONArray jsonArray;
    /**
     * Reused on each loop pass to hold the current entry; the click listeners capture final locals
     * copied from it, so later passes do not change what an earlier row's button sends.
     */
    private JSONObject obj;

    public AsyncLeaderboardFriends(View v) {
        this.view = v;
        this.preLoaderDialog = new PreLoaderDialog(this.view.getContext());
        this.session = new SessionManager(this.view.getContext());
        // Rows are appended to this container and are never cleared here, only by the click
        // handlers right before a reload.
        this.layout = (LinearLayout)this.view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();
        // Started and not awaited; the leaderboard fetch below does not depend on its result.
        new AsyncProfileRefresh(session).execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            String[] colors = {"#01698c", "#007aa3"};
            int colorCounter = 0;
            // If jsonArray is null because doInBackground failed, this throws a
            // NullPointerException that lands in the catch below and is shown as a toast.
            for (int x=0; x<this.jsonArray.length(); x++) {
                this.obj = this.jsonArray.getJSONObject(x);
                String avatarUrl = "http://game-server.example/assets/picture/"+this.obj.getString("picture");

                LinearLayout row = (LinearLayout)LayoutInflater.from(this.view.getContext()).inflate(R.layout.tab_leaderboard_friends_row, null);
                // The shades alternate because colorCounter goes 0, 1, 0, 1, so rows one to three
                // get #01698c, #007aa3, #01698c.
                row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(colors[colorCounter]));
                ((TextView)row.findViewById(R.id.tv_rank)).setText(this.obj.getString("RankNumberFormatted")+".");
                ((TextView)row.findViewById(R.id.tv_id)).setText(this.obj.getString("uid"));
                ((TextView)row.findViewById(R.id.tv_full_name)).setText(this.obj.getString("FullName"));
                ((TextView)row.findViewById(R.id.tv_bw)).setText(this.obj.getString("TotalWinFormatted"));
                ImageLoader.getInstance().displayImage(avatarUrl, (ImageView)row.findViewById(R.id.iv_avatar));

                // button follow
                final int following = Integer.parseInt(Html.fromHtml(this.obj.getString("following")).toString().trim());
                // Both counts may arrive wrapped in HTML, so they are decoded and trimmed before
                // parsing; a non-numeric value throws, ends the loop in the catch and leaves the
                // rows already added in place.
                final int follower = Integer.parseInt(Html.fromHtml(this.obj.getString("follower")).toString().trim());
                final String id        = Html.fromHtml(this.obj.getString("friend_pk")).toString().trim();
                final String id_user   = this.session.getId();
                final String id_friend = Html.fromHtml(this.obj.getString("uid")).toString().trim();

                // For example, following "1" gives status 1, a green "following" button that
                // unfollows; following "0" with follower "3" keeps status 0 and shows "follower"
                // on a blue button that follows.
                int followingStatus = 0;
                if (following>0) { followingStatus = 1; }
                if (follower>0) {
                    ((Button)row.findViewById(R.id.btn_status)).setText("follower");
                } else {
                    ((Button)row.findViewById(R.id.btn_status)).setText("follow");
                }

                // Status 1 overwrites the follower/follow text set just above.
                switch (followingStatus) {
                    case 1:
                        row.findViewById(R.id.btn_status).setBackgroundResource(R.drawable.btn_green_round);
                        ((Button)row.findViewById(R.id.btn_status)).setText("following");
                        row.findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                new AsyncMemberUnfollow(id).execute();
                                LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
                                // The reload starts right after the unfollow request is launched,
                                // without waiting for that request to finish.
                                layout.removeAllViewsInLayout();
                                AsyncLeaderboardFriends asyncLeaderboardFriends = new AsyncLeaderboardFriends(view);
                                asyncLeaderboardFriends.execute();
                            }
                        });
                        break;

                    case 0:
                    default :
                        row.findViewById(R.id.btn_status).setBackgroundResource(R.drawable.btn_blue_round);
                        row.findViewById(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                new AsyncMemberFollow(id, id_user, id_friend).execute();
                                LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout);
                                layout.removeAllViewsInLayout();
                                AsyncLeaderboardFriends asyncLeaderboardFriends = new AsyncLeaderboardFriends(view);
                                asyncLeaderboardFriends.execute();
                            }
                        });
                        break;
                }

                this.layout.addView(row);
                colorCounter += 1;
                if (colorCounter>1) { colorCounter = 0; }
                row.findViewById(R.id.row).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception e) {
            CharSequence text = "Error: "+e.getMessage();
            Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG);
            toast.show();
        }

        // Reached both on success and after an error, since the catch does not rethrow.
        preLoaderDialog.hide();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any failure here is swallowed and leaves jsonArray unset, which onPostExecute then
        // reports as an error toast.
        try {
            String url = "http://game-server.example/v3/leaderboard/friends/"+this.session.getId()+"?format=json";
            String json = JSONParser.get(url);

            this.jsonArray = new JSONArray(json);
        } catch (Exception e) {}

        return null;
    }
}
