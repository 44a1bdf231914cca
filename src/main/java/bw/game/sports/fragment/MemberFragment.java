/*
 * Shows members in three tabs: all, follower and following. The all tab starts with
 * AsyncMemberDefault and is refilled by AsyncMemberAll whenever the search button is pressed. The
 * other two tabs each load once.
 */
package bw.game.sports.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bw.game.sports.R;
import bw.game.sports.task.member.AsyncMemberAll;
import bw.game.sports.task.member.AsyncMemberDefault;
import bw.game.sports.task.member.AsyncMemberFollower;
import bw.game.sports.task.member.AsyncMemberFollowing;
import bw.game.sports.util.TabHostHelper;

public class MemberFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member, container, false);
        TabHostHelper.setup(view, new String[] {"Semua", "Follower", "Following"}, R.id.tab_all, R.id.tab_follower, R.id.tab_following);

        // Kept final so that the search listener can reach the same tab view later.
        final View tabAll = view.findViewById(R.id.tab_all);
        new AsyncMemberDefault(tabAll).execute();
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) tabAll.findViewById(R.id.layout)).removeAllViewsInLayout();
                new AsyncMemberAll(tabAll).execute();
            }
        });

        new AsyncMemberFollower(view.findViewById(R.id.tab_follower)).execute();
        new AsyncMemberFollowing(view.findViewById(R.id.tab_following)).execute();
        return view;
    }
}
