/*
 * Loads the active ad text off the main thread and shows it in the ads_text view. doInBackground
 * fetches and parses a JSON array, and onPostExecute writes the "content" string of its first
 * element. Each stage reports its own failure with a toast.
 */
package bw.game.sports.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.util.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncAds extends AsyncTask<Void, Void, Void> {
    private JSONArray jsonArray;
    private View view;
    private TextView adsText;

    public AsyncAds(View _view) {
        view      = _view;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Looked up on the main thread before the background work starts, so onPostExecute can set
        // its text directly.
        adsText    = (TextView)view.findViewById(R.id.ads_text);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // If the fetch or parse failed, jsonArray is still null and this line throws; an empty
            // array throws as well. Either case shows the load-error toast, so a failed fetch
            // produces two toasts.
            JSONObject obj  = jsonArray.getJSONObject(0);

            adsText.setText(obj.getString("content"));
        } catch (Exception e) {
            Context context = view.getContext();
            CharSequence text = "Error: failed to load ads content";
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            String url      = "http://game-server.example/v3/ads/active/format/json";
            String json     = JSONParser.get(url);

            // Only the parsed array is kept on the worker; its first element is read later in
            // onPostExecute.
            jsonArray   = new JSONArray(json);
        } catch (Exception e) {
            Context context = view.getContext();
            CharSequence text = "Error: failed to parse json";
            int duration = Toast.LENGTH_LONG;

            // this runs on the worker thread: the toast shows on the UI thread
            view.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
            });
        }

        return null;
    }
}
