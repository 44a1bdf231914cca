package bw.game.sports.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {

    private SharedPreferences prefs;

    public SessionManager(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setId(String temp) {
        this.prefs.edit().putString("id", temp).commit();
    }

    public String getId() {
        String temp = this.prefs.getString("id", "0");
        return temp;
    }

    public void setFbId(String temp) {
        this.prefs.edit().putString("fb_id", temp).commit();
    }

    public String getFbId() {
        String temp = this.prefs.getString("fb_id", "0");
        return temp;
    }

    public void setGpId(String temp) {
        this.prefs.edit().putString("gp_id", temp).commit();
    }

    public String getGpId() {
        String temp = this.prefs.getString("gp_id", "0");
        return temp;
    }

    public void setMatchId(String temp) {
        this.prefs.edit().putString("match_id", temp).commit();
    }

    public String getMatchId() {
        String temp = this.prefs.getString("match_id", "0");
        return temp;
    }

    public void setGameMode(String temp) {
        this.prefs.edit().putString("game_mode", temp).commit();
    }

    public String getGameMode() {
        String temp = this.prefs.getString("game_mode", "0");
        return temp;
    }

    public void setStake(String temp) {
        this.prefs.edit().putString("stake", temp).commit();
    }

    public String getStake() {
        String temp = this.prefs.getString("stake", "[{'status':'0', 'description':'No record found!'}]");
        return temp;
    }

    public void setShareStakeHistoryId(String temp) {
        this.prefs.edit().putString("share_history_id", temp).commit();
    }

    public String getShareStakeHistoryId() {
        String temp = this.prefs.getString("share_history_id", "0");
        return temp;
    }
}
