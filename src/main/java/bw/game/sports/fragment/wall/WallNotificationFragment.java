/*
 * Shows the wall's notification tab: it inflates its layout, passes the view to
 * AsyncWallNotification to fill, and shows a short toast with the tab_notification string each
 * time its view is created.
 */
package bw.game.sports.fragment.wall;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.wall.AsyncWallNotification;

public class WallNotificationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wall_notification, container, false);
        // The task receives the view directly and starts before the view is returned to the
        // framework.
        new AsyncWallNotification(view).execute();

        Context context = view.getContext();
        int text = R.string.tab_notification;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        return view;
    }
}
