/*
 * sends one follow request on a background thread, with the three ids joined as path segments in
 * the order given to the constructor. The reply is fetched and discarded, and failures are only
 * logged.
 */
package bw.game.sports.task.member;

import android.os.AsyncTask;
import android.util.Log;

import bw.game.sports.util.JSONParser;

public class AsyncMemberFollow extends AsyncTask<Void, Void, Void> {
    private String id = null;
    private String id_user = null;
    private String id_friend = null;

    public AsyncMemberFollow(String id, String id_user, String id_friend) {
        this.id = id;
        this.id_user = id_user;
        this.id_friend = id_friend;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = "http://api.game.example/v3/member/follow/" + id + "/" + this.id_user + "/" + this.id_friend + "?format=json";

            Log.e("URL", url);

            // the callers rebuild their lists themselves rather than reading this reply
            JSONParser.get(url);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return null;
    }
}
