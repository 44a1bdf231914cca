/*
 * Shows the user's history in two tabs, open and finished, each filled by its own task.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.history.AsyncHistoryOpen;
import bw.game.sports.task.history.AsyncHistoryPast;
import bw.game.sports.util.TabHostHelper;

public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Labels and content ids pair by index: "Terbuka" shows tab_open and "Selesai" shows
        // tab_past.
        TabHostHelper.setup(view, new String[] {"Terbuka", "Selesai"}, R.id.tab_open, R.id.tab_past);
        new AsyncHistoryOpen(view.findViewById(R.id.tab_open)).execute();
        // Each task gets only its own tab's view, and both load straight away rather than when the
        // tab is switched.
        new AsyncHistoryPast(view.findViewById(R.id.tab_past), getActivity()).execute();
        return view;
    }
}
