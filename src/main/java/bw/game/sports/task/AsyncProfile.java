/*
 * Fills a profile header in two steps: doInBackground fetches the profile through
 * AsyncProfileRefresh.load on a worker thread, and onPostExecute writes the avatar, full name and
 * BWFormatted value into the view on the UI thread.
 */
package bw.game.sports.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.API;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * Fills a header (avatar, full name, BWPoin) with the signed-in user's profile.
 */
public class AsyncProfile extends AsyncTask<Void, Void, Void> {
    private View view;
    private SessionManager session;
    /**
     * Written by doInBackground and read by onPostExecute; it stays null when the fetch fails.
     */
    private JSONObject profile;

    public AsyncProfile(View v) {
        view = v;
        session = new SessionManager(view.getContext());
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // The avatar path from the profile is appended to the avatar base URL.
            ImageLoader.getInstance().displayImage(API.URL_AVATAR + profile.getString("picture"), (ImageView) view.findViewById(R.id.iv_avatar));
            ((TextView) view.findViewById(R.id.tv_full_name)).setText(profile.getString("FullName"));
            ((TextView) view.findViewById(R.id.tv_bw)).setText(profile.getString("BWFormatted"));
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "Error: failed to retrive your Profile", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A failure is swallowed here. The null profile then makes onPostExecute throw on its
            // first getString, so every failure ends in the toast.
            profile = AsyncProfileRefresh.load(session);
        } catch (Exception e) {
        }
        return null;
    }
}
