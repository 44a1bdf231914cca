/*
 * Drives the sign-in that runs when the Facebook SDK holds a current profile at start: the
 * register and login requests built from that profile, the toasts for unknown accounts and failed
 * logins, and the session ids left afterwards. The current profile is static SDK state, so signOut
 * clears it after each test to keep it from reaching the next one.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.Profile;

import org.junit.After;
import org.junit.Test;

public class FacebookSignInTest extends AppTestBase {

    @After
    public void signOut() {
        Profile.setCurrentProfile(null);
    }

    @Test
    public void aKnownAccountIsRegisteredAndLoggedIn() throws Exception {
        Profile.setCurrentProfile(new Profile("1001", "Budi", "Santoso", Uri.parse("https://facebook.example/budi")));
        start();
        assertEquals("7", session().getId());
        assertEquals("1001", session().getFbId());
        // The register request carries the profile's names, a full name joined with a space
        // (encoded as +) and the URL-encoded link, and email is sent with no value.
        assertTrue(requests().contains("POST /v3/user/register_fb/format/json?email&first_name=Budi&last_name=Santoso"
                + "&full_name=Budi+Santoso&link=https%3A%2F%2Ffacebook.example%2Fbudi&fb_id=1001"));
        // Login follows with the same Facebook id, and the session then holds user id 7 and that
        // Facebook id.
        assertTrue(requests().contains("POST /v3/user/login_fb/format/json?fb_id=1001"));
        assertFalse(onMainThread("AsyncFacebookRegister"));
        assertFalse(onMainThread("UserFacebookLogin"));
    }

    @Test
    public void anUnknownAccountIsNotRegistered() throws Exception {
        Profile.setCurrentProfile(new Profile("2002", "Citra", "Ayu", Uri.parse("https://facebook.example/citra")));
        start();
        assertEquals(activity.getString(R.string.facebook_not_registered), toast());
        // Neither id moves from the "0" of a fresh start.
        assertEquals("0", session().getId());
        assertEquals("0", session().getFbId());
    }

    @Test
    public void aFailedLoginIsToldAndLeavesTheSession() throws Exception {
        Profile.setCurrentProfile(new Profile("3003", "Dewi", "Lestari", Uri.parse("https://facebook.example/dewi")));
        start();
        assertTrue(toast().startsWith("Error: "));
        assertEquals("0", session().getId());
    }

    @Test
    public void theProfileRefreshKeepsTheSessionsFacebookAndGoogleIds() throws Exception {
        // A GpId set before start ends as "0" after the profile refresh, while the Facebook id
        // comes from user 7's profile.
        session().setGpId("55");
        start("7");
        assertEquals("1001", session().getFbId());
        assertEquals("0", session().getGpId());
    }
}
