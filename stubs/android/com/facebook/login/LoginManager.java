// Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt): no Facebook is reachable here,
// so a sign-in request signs nobody in and Profile.getCurrentProfile() stays as it was.
package com.facebook.login;

import android.app.Activity;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }
}
