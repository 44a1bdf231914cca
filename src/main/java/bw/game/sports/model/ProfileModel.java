/*
 * Holds a user's profile as plain strings: id, first and last name, country, gender, birthdate,
 * teamFavi and leagueFaviId. Each value starts as null and stays null until its setter is called.
 * Getters return exactly what was last set, with no parsing, trimming or checks, so dates and ids
 * keep whatever format the caller stored.
 */
package bw.game.sports.model;

/**
 * There are no constructor arguments: a caller builds an empty instance and then calls only the
 * setters it needs.
 */
public class ProfileModel {
    private String id = null;
    private String firstName = null;
    private String lastName = null;
    private String country = null;
    private String gender = null;
    private String birthdate = null;
    private String teamFavi = null;
    private String leagueFaviId = null;

    public void setId(String value) {
        id = value;
    }

    public void setFirstName(String value) {
        firstName = value;
    }

    public void setLastName(String value) {
        lastName = value;
    }

    public void setCountry(String value) {
        country = value;
    }

    public void setGender(String value) {
        gender = value;
    }

    public void setBirthdate(String value) {
        birthdate = value;
    }

    public void setTeamFavi(String value) {
        teamFavi = value;
    }

    public void setLeagueFaviId(String value) {
        leagueFaviId = value;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getTeamFavi() {
        return teamFavi;
    }

    public String getLeagueFaviId() {
        return leagueFaviId;
    }
}
