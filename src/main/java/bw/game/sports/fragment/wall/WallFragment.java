/*
 * Hosts the wall screen: a header with a drawer button and profile data, an ads line and a host
 * with two tabs. Each tab's content area is filled by replacing it with a new fragment through the
 * attached activity's fragment manager. The activity tab gets a WallActivityFragment and the
 * notification tab a WallNotificationFragment. onAttach must run before any tab is loaded, because
 * both loads go through the stored fragmentActivity.
 */
package bw.game.sports.fragment.wall;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.task.AsyncAds;
import bw.game.sports.task.AsyncProfile;

public class WallFragment extends Fragment {
    private TabHost tabHost;
    /**
     * Set in onAttach; the cast fails with a ClassCastException if the host activity is not a
     * FragmentActivity.
     */
    private FragmentActivity fragmentActivity;
    private ImageButton imageButtonDrawer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wall, container, false);
        initializeHeaderPanel(view);

        // Hands the whole layout to AsyncAds, which looks up its ads text view in it and fills it
        // after the download.
        new AsyncAds(view).execute();

        Context context = view.getContext();
        CharSequence text = "Wall";
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.fragmentActivity = (FragmentActivity)activity;
        super.onAttach(activity);
    }

    private void initializeHeaderPanel(View view) {
        //INITIALIZING HEADER PANNEL
        final View layout   = view.findViewById(R.id.header);

        // The click handler casts the host to MainActivity, so the drawer button works only inside
        // that activity.
        imageButtonDrawer   = (ImageButton) layout.findViewById(R.id.ib_drawer);

        imageButtonDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });

        // The profile task receives only the header view, so its view lookups are limited to the
        // header.
        new AsyncProfile(layout).execute();

        //INITIALIZING TAB HOST
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // A TabHost found by id, rather than one provided by a TabActivity, needs setup() before
        // any tab is added.
        tabHost.setup();

        TabHost.TabSpec specActivity    = tabHost.newTabSpec("tagActivity");
        TabHost.TabSpec specNotification    = tabHost.newTabSpec("tagNotification");

        specActivity.setContent(R.id.tab_activity);
        specNotification.setContent(R.id.tab_notification);

        specActivity.setIndicator("Aktivitas");
        specNotification.setIndicator("Notifikasi");

        tabHost.addTab(specActivity);
        tabHost.addTab(specNotification);

        //Set tab warna text putih
        int arraySize   = tabHost.getTabWidget().getChildCount();
        // Runs after both addTab calls, so the widget has two children here and both tab titles
        // turn white.
        for(int i = 0; i < arraySize; i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
        }

        // The change listener is attached only after this call, so selecting the first tab here
        // triggers no callback; the final loadTabDefault call loads its content instead.
        tabHost.setCurrentTab(0);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Every switch builds a new fragment and replaces the container's content, so
                // going back to a tab reloads it from scratch.
                switch (tabId) {
                    case "tagActivity":
                        loadTabDefault();
                        break;
                    case "tagNotification":
                        FragmentManager fragmentManager = fragmentActivity.getFragmentManager();
                        Fragment fragmentNotification       = new WallNotificationFragment();
                        fragmentManager.beginTransaction().replace(R.id.tab_notification, fragmentNotification).commit();
                        break;
                }
            }
        });

        loadTabDefault();
    }

    /**
     * Replaces whatever the activity tab's container holds with a fresh WallActivityFragment;
     * called once during setup and again each time the activity tab is selected.
     */
    private void loadTabDefault(){
        FragmentManager fragmentManager         = fragmentActivity.getFragmentManager();
        Fragment fragmentWallActivity   = new WallActivityFragment();

        fragmentManager.beginTransaction().replace(R.id.tab_activity, fragmentWallActivity).commit();
    }
}
