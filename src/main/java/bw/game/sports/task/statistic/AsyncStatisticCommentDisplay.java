/*
 * Fetches the comment list for the session's match on the worker thread and rebuilds the comment
 * panel from it on the UI thread. Each comment becomes one inflated row with avatar, full name,
 * message and creation time, and row backgrounds alternate between two colors. The panel is found
 * under the view passed in, and every run clears it before adding rows, so running again after a
 * post does not duplicate entries.
 */
package bw.game.sports.task.statistic;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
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

public class AsyncStatisticCommentDisplay extends AsyncTask<Void, Void, Void> {
    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    /**
     * Null when the request or parsing fails; then array.length() throws after the panel was
     * cleared, leaving the panel empty.
     */
    private JSONArray array;
    private LinearLayout panel;

    public AsyncStatisticCommentDisplay(View v) {
        view = v;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());

        panel = (LinearLayout) view.findViewById(R.id.layout_comment);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        preLoaderDialog.show();

        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // Cleared before the loop, so each run shows only the latest list.
            panel.removeAllViewsInLayout();
            String[] backgroundColors = {"#ffffff", "#dddddd"};
            int i = 0;

            for (int x = 0; x < array.length(); x++) {
                JSONObject obj = array.getJSONObject(x);

                // Inflated without a parent, then attached to the panel by addView below.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.tab_statistic_comment_row, null);
                layout.findViewById(R.id.row).setBackgroundColor(Color.parseColor(backgroundColors[i]));

                // The avatar address is the picture field appended to the server's picture path.
                String urlAvatar = "http://sports-api.example/assets/picture/" + obj.getString("picture");
                ImageLoader.getInstance().displayImage(urlAvatar, (ImageView) layout.findViewById(R.id.avatar));
                ((TextView) layout.findViewById(R.id.full_name)).setText(obj.getString("fullname"));
                ((TextView) layout.findViewById(R.id.message)).setText(obj.getString("message"));
                ((TextView) layout.findViewById(R.id.created_on)).setText(obj.getString("created_on"));

                panel.addView(layout);

                // Alternate row background colors
                i++;
                // i cycles 0, 1, 0, 1: row 0 is #ffffff, row 1 #dddddd, row 2 #ffffff again.
                if (i > 1) {
                    i = 0;
                }
            }
        } catch (Exception e) {
        }

        preLoaderDialog.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any failure is swallowed here and shows up as an empty panel.
            String url = "http://sports-api.example/v3/statistics/comment_list/" + session.getMatchId() + "?format=json";
            String response = JSONParser.get(url);
            array = new JSONArray(response);
        } catch (Exception e) {
        }

        return null;
    }
}
