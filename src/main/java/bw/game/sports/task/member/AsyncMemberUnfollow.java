/*
 * Sends one unfollow request for the given id in the background, ignoring both the response and
 * any exception.
 */
package bw.game.sports.task.member;

import android.os.AsyncTask;

import bw.game.sports.util.JSONParser;

public class AsyncMemberUnfollow extends AsyncTask<Void, Void, Void> {

    private String id = null;

    /**
     * The id is inserted unchanged into the request path.
     */
    public AsyncMemberUnfollow(String _id) {
        id = _id;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String url = "http://sports.example/v3/member/unfollow/" + id + "?format=json";
            JSONParser.get(url);
        } catch (Exception e) {
        }
        return null;
    }
}
