/*
 * Persists session values as strings in the app's default SharedPreferences, with one fixed key
 * for each setter and getter pair, so the values outlive this object and survive restarts.
 */
package bw.game.sports.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {

    private SharedPreferences prefs;

    public SessionManager(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setId(String value) {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        this.prefs.edit().putString("id", value).commit();
    }

    public String getId() {
        // Returns "0" when the key was never set, so "0" stands for "no value" here and in the
        // other getters except getStake.
        return this.prefs.getString("id", "0");
    }

    public void setFbId(String value) {
        this.prefs.edit().putString("fb_id", value).commit();
    }

    public String getFbId() {
        return this.prefs.getString("fb_id", "0");
    }

    public void setGpId(String value) {
        this.prefs.edit().putString("gp_id", value).commit();
    }

    public String getGpId() {
        return this.prefs.getString("gp_id", "0");
    }

    public void setMatchId(String value) {
        this.prefs.edit().putString("match_id", value).commit();
    }

    public String getMatchId() {
        return this.prefs.getString("match_id", "0");
    }

    public void setGameMode(String value) {
        this.prefs.edit().putString("game_mode", value).commit();
    }

    public String getGameMode() {
        return this.prefs.getString("game_mode", "0");
    }

    public void setStake(String value) {
        this.prefs.edit().putString("stake", value).commit();
    }

    public String getStake() {
        // The default is not "0" but a one-element array string whose element has status '0' and a
        // description, written with single quotes.
        return this.prefs.getString("stake", "[{'status':'0', 'description':'No record found!'}]");
    }

    public void setShareStakeHistoryId(String value) {
        this.prefs.edit().putString("share_history_id", value).commit();
    }

    public String getShareStakeHistoryId() {
        return this.prefs.getString("share_history_id", "0");
    }
}
