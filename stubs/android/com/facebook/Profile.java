// Stand-in for the Facebook SDK's Profile (sign-in service, not rebuilt): holds the signed-in account, if any.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;
    private final String lastName;
    private final Uri linkUri;

    public Profile(String id, String firstName, String lastName, Uri linkUri) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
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

    public Uri getLinkUri() {
        return linkUri;
    }

    /**
     * Builds the picture address from linkUri and throws if it is null, whereas Facebook's SDK
     * builds it from the profile id.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return linkUri.buildUpon().appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
