/*
 * Fetches the session user's notification list in the background and renders one row per entry
 * with the sender's avatar, the sender's name and the event text. The rows use alternating
 * backgrounds. The finally block hides the dialog whether rendering succeeds or throws.
 */
package bw.game.sports.task.wall;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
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

public class AsyncWallNotification extends AsyncTask<Void, Void, Void> {
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    private View view;
    /**
     * Parsed notification list. It stays null if the fetch fails, so the loop throws and the catch
     * logs it.
     */
    private JSONArray array;
    /**
     * Wall
     */
    private LinearLayout layout;

    public AsyncWallNotification(View view) {
        this.view = view;
        preLoaderDialog = new PreLoaderDialog(this.view.getContext());
        session = new SessionManager(this.view.getContext());
        layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();
        /** Refresh user profile from online **/
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {

            // Rows alternate between these two shades by position through i.
            String[] color = {"#111111", "#333333"};
            int i = 0;
            for (int x = 0; x < array.length(); x++) {
                JSONObject val = array.getJSONObject(x);

                LinearLayout line = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_wall_notification_row, null);
                line.findViewById(R.id.row).setBackgroundColor(Color.parseColor(color[i]));


                // The avatar comes from sender_picture. sender and event are flattened from HTML
                // to plain text.
                String avatar = "http://api.sportsapp.example/assets/picture/" + val.getString("sender_picture");
                String sender_name = Html.fromHtml(val.getString("sender")).toString();
                // A fixed suffix is appended, so an event of "liked" shows "liked on your status."
                String content = Html.fromHtml(val.getString("event")).toString() + " on your status.";

                ((TextView) line.findViewById(R.id.sender)).setText(sender_name);

                ((TextView) line.findViewById(R.id.content)).setText(content);

                ImageLoader.getInstance().displayImage(avatar, (ImageView) line.findViewById(R.id.avatar));

                layout.addView(line);

                // Toggles 0, 1, 0, so entry x uses color[x % 2].
                i++;
                if (i > 1) {
                    i = 0;
                }

            }
        } catch (Exception e) {
            Log.e("POST", e.getMessage());
        } finally {
            // Hides the dialog on both the normal and the failing path.
            preLoaderDialog.hide();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Requested with the session user's id, and the body is parsed as a JSON array of
            // notification objects.
            String url = "http://api.sportsapp.example/v3/notification/list/" + session.getId() + "?format=json";
            String res = JSONParser.get(url);
            array = new JSONArray(res);
        } catch (Exception e) {
            Log.e("BG", e.getMessage());
        }
        return null;
    }
}
