/*
 * Checks the profile screen (drawer item 7) and its edit screen: the fields shown, the edit form
 * filled from the profile, and a save that posts the fields and shows a success toast.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import bw.game.sports.fragment.ProfileEditFragment;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    @Test
    public void showsTheProfileAndSavesItsEdit() throws Exception {
        start();
        open(7);
        View profile = content();
        assertEquals("Andi Wijaya", text(profile, R.id.tv_full_name));
        assertEquals("Laki-laki", text(profile, R.id.tv_gender));
        assertEquals("12 Mei 1990", text(profile, R.id.tv_birthdate));
        assertEquals("Liga 1", text(profile, R.id.tv_league_favi));

        click(profile.findViewById(R.id.btn_edit));
        assertTrue(fragment() instanceof ProfileEditFragment);
        View edit = content();
        assertEquals("Andi", text(edit, R.id.et_first_name));
        Spinner leagues = (Spinner) edit.findViewById(R.id.spinner_league_favi);
        assertEquals("Liga 1", leagues.getSelectedItem());

        ((TextView) edit.findViewById(R.id.et_first_name)).setText("Andika");
        ((RadioButton) edit.findViewById(R.id.radio_female)).setChecked(true);
        // Position 2 of the league spinner comes out as favleague 3 in the request, and settle
        // runs whatever the selection posts before the save.
        leagues.setSelection(2);
        settle();
        click(edit.findViewById(R.id.btn_save));
        // The request carries the edited first name, gender F for the female radio, the spinner's
        // league and the unchanged fields as loaded. The birthdate goes as year-month-day, while
        // the profile shows it in words.
        assertTrue(requests().contains("POST /v3/user/update/format/json?id=0&first_name=Andika&last_name=Wijaya"
                + "&country=Indonesia&birthdate=1990-05-12&gender=F&favteam=Persija&favleague=3"));
        assertEquals("Profil berhasil disimpan", toast());
        // Saving must not connect on the main thread.
        assertFalse(onMainThread("AsyncProfileEditSave"));
    }
}
