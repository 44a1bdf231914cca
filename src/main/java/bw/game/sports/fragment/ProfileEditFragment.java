/*
 * Shows the profile edit form, filled by AsyncProfileEdit, and saves it with AsyncProfileEditSave
 * when the save button is pressed.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileEdit;
import bw.game.sports.task.profile.AsyncProfileEditSave;

public class ProfileEditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final because the save listener hands this same view to the save task, so saving works
        // on the form that the load task filled.
        final View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        new AsyncProfileEdit(view).execute();
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncProfileEditSave(view).execute();
            }
        });
        return view;
    }
}
