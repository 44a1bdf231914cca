/*
 * Fetches a list of testimonials as JSON on a background thread, then on the UI thread adds one
 * inflated row per entry to a container inside the given view. The constructor gets the session,
 * the preloader and the target layout from that view. onPreExecute shows the preloader and starts
 * a profile refresh task. doInBackground stores the raw response in the json field, and
 * onPostExecute parses it and fills each row with an avatar, a full name and a message. A failure
 * while building rows is shown as a long toast, and the preloader is hidden in both cases.
 */
package bw.game.sports.task;

import android.graphics.Color;
import android.os.AsyncTask;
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

public class AsyncTestimonial extends AsyncTask<Void, Void, Void> {
    // Declare object
    private View view;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    private LinearLayout layout;
    private JSONArray array;
    /**
     * Raw response text, written by doInBackground and read by onPostExecute; AsyncTask runs these
     * two steps in that order, so the field is set before it is parsed.
     */
    private String json;


    public AsyncTestimonial(View _view) {
        view = _view;
        session = new SessionManager(view.getContext());
        preLoaderDialog = new PreLoaderDialog(view.getContext());

        // Looked up once here so that onPostExecute can append rows straight to it; rows are added
        // after anything the layout already holds.
        layout = (LinearLayout)view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Initialize preloader
        preLoaderDialog.show();

        // User Refresh AsyncTask Task
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        // The refresh runs as a separate task; nothing here waits for it or reads its result.
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A null or non-array response makes parsing fail before any row is added, but a missing
        // "picture", "fullname" or "message" key in a later entry throws after earlier rows are
        // already in the layout. The color index steps 0, 1, 0, 1, so four entries get the first,
        // second, first and second color. Resetting it once it passes colors.length - 1 keeps it a
        // valid index.
        try {
            // JSON array
            array = new JSONArray(json);

            // Colors
            String[] colors = {"#01698c", "#007aa3"};

            // Row color started
            // Row colors: 0 1
            int colorCounter = 0;

            // Set page view
            for(int i = 0; i<array.length(); i++) {
                // Object
                JSONObject object = array.getJSONObject(i);

                // Layout Inflater
                LinearLayout row = (LinearLayout)LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_testimonial_row, null);

                // Row layout
                LinearLayout rows = (LinearLayout)row.findViewById(R.id.row);

                // Row color
                rows.setBackgroundColor(Color.parseColor(colors[colorCounter]));

                // Load Avatar
                ImageView avatar = (ImageView)row.findViewById(R.id.avatar);

                // Avatar URL
                String avatarUrl = "http://sportsgame.example/assets/picture/" + object.getString("picture");

                // Load Avatar
                ImageLoader.getInstance().displayImage(avatarUrl, avatar);

                // Full Name
                ((TextView)row.findViewById(R.id.fullname)).setText(object.getString("fullname"));

                // Testimonial message
                ((TextView)row.findViewById(R.id.message)).setText(object.getString("message"));

                // Add view
                layout.addView(row);

                // Increment row color selected
                colorCounter++;

                // If row color is more than colors
                if(colorCounter > (colors.length-1)) colorCounter = 0;
            }
        } catch (Exception e) {
            // Error
            CharSequence text = "Error: " + e.getMessage();

            // Duration
            int duration = Toast.LENGTH_LONG;

            // Toast
            Toast toast = Toast.makeText(view.getContext(), text, duration);

            // Show toast
            toast.show();
        }

        // Hide preloader
        preLoaderDialog.hide();
    }

    /**
     * Only calls the base class; this task never publishes progress.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Testimonial URL
        String testimonialUrl = "http://sportsgame.example/v3/testimonial/list/format/json";

        // JSON Parser
        json = JSONParser.get(testimonialUrl);
        // The result type is Void, so the fetched text goes out through the json field rather than
        // through the return value.
        return null;
    }
}
