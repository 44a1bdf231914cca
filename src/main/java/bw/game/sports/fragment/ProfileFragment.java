/*
 * Shows the signed-in user's profile through AsyncProfileView, with an edit button that opens
 * ProfileEditFragment.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileView;

public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        new AsyncProfileView(view).execute();
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a drawer choice, the edit screen is pushed onto the back stack. Back,
                // handled in MainActivity.onBackPressed, pops it and shows this profile again, and
                // onCreateView then runs anew and reloads the data.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new ProfileEditFragment())
                        .addToBackStack("ProfileEdit")
                        .commit();
            }
        });
        return view;
    }
}
