/*
 * Fetches the leagues the signed-in user has bought and lists them in the view's container as rows
 * with logo, name and cost. The constructor binds the view, dialog, session and container.
 * onPreExecute shows the dialog and starts a profile refresh. doInBackground parses the reply into
 * a JSON array. onPostExecute clears the container, builds one row per array entry and hides the
 * dialog.
 */
package bw.game.sports.task.premiumLeague;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncPremiumLeaguePurchased extends AsyncTask<Void, Void, Void> {

    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    /**
     * Filled by doInBackground. It stays null when the request or parse fails, because that
     * exception is swallowed with no message.
     */
    private JSONArray array;
    private LinearLayout panel;

    public AsyncPremiumLeaguePurchased(View v) {
        view = v;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());
        panel = (LinearLayout) view.findViewById(R.id.layout);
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
            String[] colors = {"#01698c", "#007aa3"};
            int colorCounter = 0;

            // Cleared first so that running the task again replaces the rows instead of adding to
            // them.
            panel.removeAllViewsInLayout();
            for (int x = 0; x < array.length(); x++) {
                JSONObject obj = array.getJSONObject(x);
                LinearLayout row = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.tab_premium_league_purchased_row, null);
                row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(colors[colorCounter]));
                String urlLogo = "http://sports.example/images/league/" + obj.getString("logo");
                ImageLoader.getInstance().displayImage(urlLogo, ((ImageView) row.findViewById(R.id.image_logo)));
                ((TextView) row.findViewById(R.id.league_name)).setText(Html.fromHtml(obj.getString("lName")));
                ((TextView) row.findViewById(R.id.amount)).setText("BWPoin " + Html.fromHtml(obj.getString("costFormatted")));

                // adding into list
                panel.addView(row);

                // Pre-increment and then wrap keeps the index at 0 or 1, so the rows alternate
                // between the two colors.
                if (++colorCounter > 1) {
                    colorCounter = 0;
                }
            }

        } catch (Exception ex) {
            // Any failure ends row building and is shown as a long toast with the exception
            // message. This includes a null array after a failed fetch, or a missing field in an
            // entry.
            CharSequence text = "Error: " + ex.getMessage();
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(view.getContext(), text, duration);
            toast.show();
        }
        // Runs after the try/catch, so the dialog closes on both success and error.
        preLoaderDialog.hide();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = "http://sports.example/v3/league/purchased/" + session.getId() + "?format=json";
            String json = JSONParser.get(url);
            array = new JSONArray(json);
        } catch (Exception ex) {
        }
        return null;
    }
}
