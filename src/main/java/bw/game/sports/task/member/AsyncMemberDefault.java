/*
 * lists every member for the session user without a keyword. It shows the preloader and starts a
 * profile refresh, fetches the list with a GET through JSONParser.get, then builds one row per
 * entry with alternating backgrounds. Each row gets a follow or unfollow button. A click on it
 * starts the matching task, clears the layout and starts an AsyncMemberAll on the same view, so
 * the list is rebuilt by the keyword search, which reads text_keyword from that view.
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

public class AsyncMemberDefault extends AsyncTask<Void, Void, Void> {
    private View view;
    private PreLoaderDialog preLoaderDialog;
    /**
     * filled by doInBackground; null after any request or parse failure
     */
    private JSONArray array;
    private SessionManager session;
    private LinearLayout layout;

    public AsyncMemberDefault(View view) {
        this.view = view;
        this.preLoaderDialog = new PreLoaderDialog(view.getContext());
        this.session = new SessionManager(view.getContext());
        // rows are appended here, and the click handlers clear it again before the reload
        this.layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // the dialog stays up until onPostExecute hides it, after the rows or after a failure
        this.preLoaderDialog.show();

        // runs alongside this task; its result is not awaited
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(this.session);
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        try {
            String[] colors = new String[]{"#111111", "#333333"};
            // indexes colors; it goes 0, 1, 0, 1 down the rows
            int colorCounter = 0;

            // a null array throws here and the catch below logs it, leaving the list empty
            for (int x = 0; x < this.array.length(); x++) {
                JSONObject obj = this.array.getJSONObject(x);
                String avatarUrl = "http://api.game.example/assets/picture/" + obj.getString("picture");
                // shares its row layout with the search list
                LinearLayout row = (LinearLayout) LayoutInflater.from(this.view.getContext()).inflate(R.layout.fragment_member_all_row, null);
                row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(colors[colorCounter]));
                ((TextView) row.findViewById(R.id.fullname)).setText(Html.fromHtml(obj.getString("fullname")));
                ((TextView) row.findViewById(R.id.follower)).setText(Html.fromHtml(obj.getString("count_follower")) + " follower");
                ((TextView) row.findViewById(R.id.following)).setText(Html.fromHtml(obj.getString("count_following")) + " following");
                ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) row.findViewById(R.id.avatar));
                // 1 selects the unfollow case; a non-numeric value throws and stops the loop,
                // keeping the rows already added
                int following = Integer.parseInt(Html.fromHtml(obj.getString("following")).toString().trim());
                // friend_pk keys the unfollow; the session id and the member id go to the follow
                final String id = Html.fromHtml(obj.getString("friend_pk")).toString().trim();
                final String id_user = this.session.getId();
                final String id_friend = Html.fromHtml(obj.getString("id")).toString().trim();

                switch (following) {
                    case 1:
                        ((Button) row.findViewById(R.id.btn_status)).setBackgroundResource(R.drawable.btn_gray_round);
                        ((Button) row.findViewById(R.id.btn_status)).setText("unfollow");

                        // On Click
                        ((Button) row.findViewById(R.id.btn_status)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AsyncMemberUnfollow asyncMemberUnfollow = new AsyncMemberUnfollow(id);
                                asyncMemberUnfollow.execute();

                                LinearLayout layout = (LinearLayout) AsyncMemberDefault.this.view.findViewById(R.id.layout);
                                // clears before reloading so the fresh rows replace the old ones
                                layout.removeAllViewsInLayout();

                                // the reload is a keyword search rather than this task, so the
                                // list shown after a click depends on text_keyword
                                AsyncMemberAll asyncMemberAll = new AsyncMemberAll(AsyncMemberDefault.this.view);
                                asyncMemberAll.execute();
                            }
                        });
                        break;

                    default:
                        ((Button) row.findViewById(R.id.btn_status)).setBackgroundResource(R.drawable.btn_blue_round);
                        ((Button) row.findViewById(R.id.btn_status)).setText("follow");

                        // On Click
                        ((Button) row.findViewById(R.id.btn_status)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AsyncMemberFollow asyncMemberFollow = new AsyncMemberFollow(id, id_user, id_friend);
                                asyncMemberFollow.execute();

                                LinearLayout layout = (LinearLayout) AsyncMemberDefault.this.view.findViewById(R.id.layout);
                                layout.removeAllViewsInLayout();

                                AsyncMemberAll asyncMemberAll = new AsyncMemberAll(AsyncMemberDefault.this.view);
                                asyncMemberAll.execute();
                            }
                        });

                        break;
                }

                this.layout.addView(row);

                colorCounter++;

                if (colorCounter > 1) {
                    // wraps after 1 so the index stays in range for the two colors
                    colorCounter = 0;
                }
            }
        } catch (Exception e) {
            // only the message is logged; the preloader is still hidden below
            Log.e("CATCH", e.getMessage());
        }

        this.preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // the session id is a path segment of the request
            String url = "http://api.game.example/v3/member/all/" + this.session.getId() + "?format=json";

            String json = JSONParser.get(url);

            // the reply must be a JSON array; the empty catch leaves array null on failure
            this.array = new JSONArray(json);
        } catch (Exception e) {

        }

        return null;
    }
}
