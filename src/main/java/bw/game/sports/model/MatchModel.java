/*
 * Holds one match's league, country, schedule, teams, flags, cost, paid and stats values as raw
 * strings. Setters store each value unchanged. Every getter passes its value through Html.fromHtml
 * and toString, so HTML markup and entities become plain text on every read. For example, a stored
 * home of "A &amp; B" reads back as "A & B". Because the raw form is what is kept, this decoding
 * is repeated on each call.
 */
package bw.game.sports.model;

import android.text.Html;

public class MatchModel {
    /**
     * Every field starts null and is filled only through its setter.
     */
    private String leagueId     = null;
    private String leagueName   = null;
    private String country      = null;
    private String matchId      = null;
    private String date         = null;
    private String time         = null;
    private String totalOdds    = null;
    private String home         = null;
    private String away         = null;
    private String homeId       = null;
    private String awayId       = null;
    private String homeFlag     = null;
    private String awayFlag     = null;
    private String cost         = null;
    private String costFormatted  = null;
    private String paid         = null;
    private String stats        = null;

    public String getLeagueId() {
        // Html.fromHtml returns styled text and toString keeps only its characters, so a stored
        // "<b>12</b>" reads back as "12".
        return Html.fromHtml(leagueId)      .toString();
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getLeagueName() {
        return Html.fromHtml(leagueName)    .toString();
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getCountry() {
        return Html.fromHtml(country)       .toString();
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMatchId() {
        return Html.fromHtml(matchId)       .toString();
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getDate() {
        return Html.fromHtml(date)          .toString();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return Html.fromHtml(time)          .toString();
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalOdds() {
        return Html.fromHtml(this.totalOdds).toString();
    }

    public void setTotalOdds(String totalOdds) {
        this.totalOdds = totalOdds;
    }

    public String getHome() {
        return Html.fromHtml(home)          .toString();
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getAway() {
        return Html.fromHtml(away)          .toString();
    }

    public void setAway(String away) {
        this.away = away;
    }

    public String getHomeId() {
        return Html.fromHtml(homeId)        .toString();
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getAwayId() {
        return Html.fromHtml(awayId)        .toString();
    }

    public void setAwayId(String awayId) {
        this.awayId = awayId;
    }

    public String getHomeFlag() {
        return Html.fromHtml(homeFlag)      .toString();
    }

    public void setHomeFlag(String homeFlag) {
        this.homeFlag = homeFlag;
    }

    public String getAwayFlag() {
        return Html.fromHtml(awayFlag)      .toString();
    }

    public void setAwayFlag(String awayFlag) {
        this.awayFlag = awayFlag;
    }

    public String getCost() {
        return Html.fromHtml(cost)          .toString();
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * The formatted cost is stored apart from the raw value returned by getCost, and both are
     * decoded the same way.
     */
    public String getCostFormatted()      {
        return Html.fromHtml(costFormatted) .toString();
    }

    public void setCostFormatted(String costFormatted) {
        this.costFormatted = costFormatted;
    }

    public String getPaid() {
        return Html.fromHtml(paid)          .toString();
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getStats() {
        return Html.fromHtml(stats)         .toString();
    }

    public void setStats(String stats) {
        this.stats = stats;
    }
}
