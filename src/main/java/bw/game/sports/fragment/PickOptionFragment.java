/*
 * Shows the pick-option screen and fills it through AsyncPickOption.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.task.AsyncPickOption;

public class PickOptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_option, container, false);
        // The cast means this fragment only works inside MainActivity; the activity is passed to
        // the task twice, for both activity arguments.
        MainActivity activity = (MainActivity) getActivity();
        new AsyncPickOption(view, activity, activity).execute();
        return view;
    }
}
