/*
 * Hosts every top-level screen of the app in one content frame and switches between them from a
 * drawer list. onCreate loads the drawer labels and wires each tap to selectItem, which maps the
 * position to a fragment, clears the back stack and replaces the frame's content. Deeper screens
 * that fragments push themselves are popped by onBackPressed. The home button shows the list again
 * through openDrawer, and each selection hides it. On every resume the current Facebook profile is
 * compared with the Facebook id stored in the session, and a mismatch starts registration and
 * login.
 */
package bw.game.sports;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bw.game.sports.fragment.ContentFragment;
import bw.game.sports.fragment.DashboardFragment;
import bw.game.sports.fragment.HistoryFragment;
import bw.game.sports.fragment.LeaderboardFragment;
import bw.game.sports.fragment.MatchListFragment;
import bw.game.sports.fragment.MemberFragment;
import bw.game.sports.fragment.PremiumLeagueFragment;
import bw.game.sports.fragment.ProfileFragment;
import bw.game.sports.fragment.TestimonialFragment;
import bw.game.sports.fragment.wall.WallFragment;
import bw.game.sports.task.facebook.AsyncFacebookRegister;
import bw.game.sports.task.login.UserFacebookLogin;
import bw.game.sports.util.SessionManager;

import com.facebook.Profile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity extends FragmentActivity {
    /**
     * The list that serves as the drawer; it is shown and hidden through its visibility rather
     * than slid in.
     */
    private ListView drawerList;
    /**
     * Drawer labels; index i is both the list row and the position that selectItem maps to a
     * screen and uses for the title.
     */
    private String[] drawerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The purchase and balance-check buttons and the comment dialog still do their HTTP on the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Initialised before any fragment is created, because AsyncProfile and CommentViewDialog
        // display images through the shared ImageLoader instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        setContentView(R.layout.activity_main);
        drawerItems = getResources().getStringArray(R.array.drawer_items);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, drawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On a recreation the fragment manager restores the screen that was showing, so only a
        // fresh start opens the dashboard at position 0.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register and log in a Facebook account that the session does not hold yet
        Profile profile = Profile.getCurrentProfile();
        SessionManager session = new SessionManager(this);
        // This runs on every resume, so registration and login repeat until the session holds this
        // profile's id; a null profile means no Facebook login, and nothing happens.
        if (profile != null && !profile.getId().equals(session.getFbId())) {
            // only public_profile is asked, so there is no e-mail
            new AsyncFacebookRegister(this, null, profile.getFirstName(), profile.getLastName(),
                    String.valueOf(profile.getLinkUri()), profile.getId()).execute();
            // Registration is started first, then the login, which takes the same Facebook id and
            // the same session object.
            new UserFacebookLogin(profile.getId(), session, this).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow opens the drawer list instead of navigating up.
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // the screens are on the back stack of the activity's own fragment manager
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    public void openDrawer() {
        drawerList.setVisibility(View.VISIBLE);
    }

    /**
     * Positions 0 to 8 map to fixed screens; any other position falls to a ContentFragment that is
     * told its position. For example, position 10 gives a ContentFragment with PAGE 10, which
     * loads AsyncPeraturanPermainan.
     */
    public void selectItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new DashboardFragment();
                break;
            case 1:
                fragment = new MatchListFragment();
                break;
            case 2:
                fragment = new WallFragment();
                break;
            case 3:
                fragment = new HistoryFragment();
                break;
            case 4:
                fragment = new LeaderboardFragment();
                break;
            case 5:
                fragment = new MemberFragment();
                break;
            case 6:
                fragment = new PremiumLeagueFragment();
                break;
            case 7:
                fragment = new ProfileFragment();
                break;
            case 8:
                fragment = new TestimonialFragment();
                break;
            default:
                fragment = new ContentFragment();
                Bundle args = new Bundle();
                args.putInt(ContentFragment.PAGE, position);
                fragment.setArguments(args);
                break;
        }

        // a screen opened here starts an empty back stack; the pop runs with the replace, so no popped screen shows or loads
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // The title comes from the same label array, so position must be a valid index into
        // drawerItems.
        setTitle(drawerItems[position]);
        // Hiding the list after each choice pairs with openDrawer, which makes it visible again.
        drawerList.setVisibility(View.GONE);
    }
}
