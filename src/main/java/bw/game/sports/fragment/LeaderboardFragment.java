/*
 * Shows the leaderboard in a global tab and a friends tab, and loads both lists as soon as the
 * view is created.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.game.sports.R;
import bw.game.sports.task.leaderboard.AsyncLeaderboardFriends;
import bw.game.sports.task.leaderboard.AsyncLeaderboardGlobal;
import bw.game.sports.util.TabHostHelper;

public class LeaderboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        // Label order must follow content id order: "Global" goes with tab_global and "Teman" with
        // tab_friends.
        TabHostHelper.setup(view, new String[] {"Global", "Teman"}, R.id.tab_global, R.id.tab_friends);
        new AsyncLeaderboardGlobal(view.findViewById(R.id.tab_global)).execute();
        // The two tasks run independently, and each fills only the tab view it is given.
        new AsyncLeaderboardFriends(view.findViewById(R.id.tab_friends)).execute();
        return view;
    }
}
