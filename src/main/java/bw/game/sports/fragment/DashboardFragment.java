/*
 * Shows the dashboard, the screen MainActivity opens on a fresh start, and fills it with
 * AsyncDashboard.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.AsyncDashboard;

public class DashboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Started on each onCreateView, so the data is fetched again whenever the view is rebuilt.
        new AsyncDashboard(view, getActivity()).execute();
        return view;
    }
}
