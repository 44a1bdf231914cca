/*
 * Holds a league's id and name as plain strings set through the setters; both are null until set.
 */
package bw.game.sports.model;

public class LeagueModel {
    private String id = null;
    private String name = null;

    public void setId(String value) {
        id  = value;
    }

    public void setName(String value) {
        name    = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
