/*
 * Holds the data of one stake as strings: an id, home and away names with their flags, date and
 * time, and further values named no, team, flag, hpoint, han, at, e, u, balance and tips. Every
 * field starts as null and changes only through its setter. Getters return the stored string
 * unchanged, without parsing or checks.
 */
package bw.game.sports.model;

/**
 * Instances are filled one field at a time through setters, so code that reads before filling is
 * done can see a mix of set and still-null fields.
 */
public class StakeModel {
    private String id = null;
    private String home = null;
    private String away = null;
    private String homeFlag = null;
    private String awayFlag = null;
    /**
     * Date and time are kept as two separate strings; nothing here combines or validates them.
     */
    private String date = null;
    private String time = null;
    private String no = null;
    private String team = null;
    private String flag = null;
    private String hpoint = null;
    private String han = null;
    private String at = null;
    private String e = null;
    private String u = null;
    /**
     * Kept as text like every other field, so any arithmetic on it needs a parse by the caller,
     * and a parse of an unset, null value fails.
     */
    private String balance = null;
    private String tips = null;
    private String allInValue = null;

    public void setId(String value) {
        id = value;
    }

    public void setHome(String value) {
        home = value;
    }

    public void setAway(String value) {
        away = value;
    }

    public void setHomeFlag(String value) {
        homeFlag = value;
    }

    public void setAwayFlag(String value) {
        awayFlag = value;
    }

    public void setDate(String value) {
        date = value;
    }

    public void setTime(String value) {
        time = value;
    }

    public void setNo(String value) {
        no = value;
    }

    public void setTeam(String value) {
        team = value;
    }

    public void setFlag(String value) {
        flag = value;
    }

    public void setHpoint(String value) {
        hpoint = value;
    }

    public void setHan(String value) {
        han = value;
    }

    public void setAt(String value) {
        at = value;
    }

    public void setE(String value) {
        e = value;
    }

    public void setU(String value) {
        u = value;
    }

    public void setBalance(String value) {
        balance = value;
    }

    public void setTips(String value) {
        tips = value;
    }

    public void setAllInValue(String value) {
        allInValue = value;
    }

    public String getId() {
        return id;
    }

    public String getHome() {
        return home;
    }

    public String getAway() {
        return away;
    }

    public String getHomeFlag() {
        return homeFlag;
    }

    public String getAwayFlag() {
        return awayFlag;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getNo() {
        return no;
    }

    public String getTeam() {
        return team;
    }

    public String getFlag() {
        return flag;
    }

    public String getHpoint() {
        return hpoint;
    }

    public String getHan() {
        return han;
    }

    public String getAt() {
        return at;
    }

    public String getE() {
        return e;
    }

    public String getU() {
        return u;
    }

    public String getBalance() {
        return balance;
    }

    public String getTips() {
        return tips;
    }
}
