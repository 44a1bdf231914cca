/*
 * Loads the betting options for the match whose id is in the session and shows them in an already
 * inflated view. onPreExecute runs on the UI thread, binds the widgets, wires the back button,
 * shows a loading dialog and starts a profile refresh. doInBackground fetches the raw JSON into
 * the json field. onPostExecute then parses it, fills a StakeModel and the widgets, and attaches
 * the home and away pick handlers. Each handler saves a one-pick JSON string through
 * SessionManager and swaps in StakeFragment.
 */
package bw.game.sports.task;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.fragment.StakeFragment;
import bw.game.sports.model.StakeModel;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.Helper;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncPickOption extends AsyncTask<Void, Void, Void> {

	private View view;
	private SessionManager session;
	private PreLoaderDialog preLoaderDialog;
	private MainActivity mainActivity;
	
	private FragmentActivity fragmentActivity;
	
	private ImageButton ibBack;
	private TextView tvGameMode;
	private TextView tvHome;
	private TextView tvAway;
	private ImageView ivHomeFlag;
	private ImageView ivAwayFlag;
	private TextView tvDate;
	private TextView tvTime;
	private TextView tvOdds;
	private Button btnHome;
	private Button btnAway;
	/**
	 * Written by doInBackground and read by onPostExecute; AsyncTask runs the second on the UI
	 * thread only after the first returns.
	 */
	private String json;
	
	public AsyncPickOption(View view, FragmentActivity fragmentActivity, MainActivity mainActivity) {
		this.view = view;
		this.fragmentActivity = fragmentActivity;
		this.mainActivity = mainActivity;
		// Both helpers take the view's context, so the view must be non-null when the task is
		// created.
		session = new SessionManager(view.getContext());
		preLoaderDialog = new PreLoaderDialog(view.getContext());
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();

        // button back
        ibBack = (ImageButton)view.findViewById(R.id.btn_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the main activity to item index 1; this task's state is not touched.
                mainActivity.selectItem(1);
            }
        });


        // text view game mode
        tvGameMode = (TextView)view.findViewById(R.id.tv_game_mode);

        // text view home teams
        tvHome = (TextView)view.findViewById(R.id.home);

        // text view away teams
        tvAway = (TextView)view.findViewById(R.id.away);

        // image view teams flag
        ivHomeFlag = (ImageView)view.findViewById(R.id.home_flag);
        ivAwayFlag = (ImageView)view.findViewById(R.id.away_flag);

        // text view date
        tvDate = (TextView)view.findViewById(R.id.date);

        //text view time
        tvTime = (TextView)view.findViewById(R.id.time);

        //text view odds
        tvOdds = (TextView)view.findViewById(R.id.odds);

        // button odds
        btnHome = (Button)view.findViewById(R.id.btn_home);
        btnAway = (Button)view.findViewById(R.id.btn_away);

        // show loading
        preLoaderDialog.show();
		
		// Started as its own task and not awaited; this screen does not depend on its result.
		new AsyncProfileRefresh(session).execute();
	}
	
	@Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
		try {	        
			// attr
	        final StakeModel stake;
	        String home;
	        String away;
	        final JSONObject object;
	        
			// Only element 0 is used. An empty array, a null json or a missing key throws, and the
			// catch below shows the message as a toast.
			JSONArray jsonArray = new JSONArray(json);
			object = jsonArray.getJSONObject(0);
			stake = new StakeModel();
			stake.setId(object.getString("id"));
			stake.setHome(object.getString("home_team"));
			stake.setAway(object.getString("away_team"));
			stake.setHomeFlag(object.getString("flagHome"));
			stake.setAwayFlag(object.getString("flagAway"));
			stake.setDate(object.getString("date_match"));
			// The value shown as the time comes from the "status" field, not from a time field.
			stake.setTime(object.getString("status"));
			
			tvGameMode.setText(Helper.getGameMode(session.getGameMode()));
			tvHome.setText(stake.getHome());
			tvAway.setText(stake.getAway());
			
			// The flag value is appended as a file name to a fixed image path for each team.
			home = "http://sports-app.example/images/teamlogos/large-compressed/"+stake.getHomeFlag();
			away = "http://sports-app.example/images/teamlogos/large-compressed/"+stake.getAwayFlag();
			
			ImageLoader.getInstance().displayImage(home, ivHomeFlag);
			ImageLoader.getInstance().displayImage(away, ivAwayFlag);
			
			tvDate.setText(stake.getDate());
			tvTime.setText(stake.getTime() + " WIB");
			
			// odds
			float hpHome = Float.parseFloat(object.getString("AH_home"));
			float hpAway = Float.parseFloat(object.getString("AH_away"));
			// Negative values are clamped to zero before display, e.g. "-0.5" and "1.25" show as
			// "0.0 : 1.25".
			hpHome = (hpHome < 0) ? 0 : hpHome;
			hpAway = (hpAway < 0) ? 0 : hpAway;
			tvOdds.setText(hpHome + " : " + hpAway);
			
			// The listener keeps the final object and stake, so the keys below are read only on
			// click. These keys differ from those shown on screen, and if one is missing, nothing
			// is saved and a toast appears.
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String json;
						// Builds a one-element JSON array by string concatenation, with pick
						// number "1" and the home team's handicap, odds, ids, flag, date and time.
						json = "[{"+'"'+"no"+'"'+": "+'"'+"1"+'"'+","+'"'+"han"+'"'+": "+'"'+"Handicap"+'"'+","+'"';
						json+= "hpoint"+'"'+": "+'"'+object.getString("AH_home_")+'"'+","+'"'+"at"+'"'+": "+'"'+object.getString("sxe_AH_odds_home_")+'"'+","+'"';
						json+= "e"+'"'+": "+'"'+session.getMatchId()+'"'+","+'"'+"u"+'"'+": "+'"'+session.getId()+'"'+","+'"';
						json+= "i"+'"'+": "+'"'+ stake.getId()+'"'+","+'"'+"team"+'"'+": "+'"'+stake.getHome()+'"'+","+'"';
						json+= "flag"+'"'+": "+'"'+stake.getHomeFlag()+'"'+","+'"'+"date"+'"'+": "+'"'+stake.getDate()+'"'+","+'"';
						json+= "time"+'"'+": "+'"'+stake.getTime()+'"'+"}]";
					    // The stake is stored before the fragment swap, so it is already in the
					    // session when StakeFragment is created.
					    session.setStake(json);
					    loadStakeFragment();
					} catch (Exception e) {
						Toast.makeText(view.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			
			btnAway.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String json;
						// Mirrors the home handler, with pick number "2" and the away keys, team
						// and flag.
						json = "[{"+'"'+"no"+'"'+": "+'"'+"2"+'"'+","+'"'+"han"+'"'+": "+'"'+"Handicap"+'"'+","+'"';
						json+= "hpoint"+'"'+": "+'"'+object.getString("AH_away_")+'"'+","+'"'+"at"+'"'+": "+'"'+object.getString("sxe_AH_odds_away_")+'"'+","+'"';
						json+= "e"+'"'+": "+'"'+session.getMatchId()+'"'+","+'"'+"u"+'"'+": "+'"'+session.getId()+'"'+","+'"';
						json+= "i"+'"'+": "+'"'+ stake.getId()+'"'+","+'"'+"team"+'"'+": "+'"'+stake.getAway()+'"'+","+'"';
						json+= "flag"+'"'+": "+'"'+stake.getAwayFlag()+'"'+","+'"'+"date"+'"'+": "+'"'+stake.getDate()+'"'+","+'"';
						json+= "time"+'"'+": "+'"'+stake.getTime()+'"'+"}]";
					    session.setStake(json);
					    loadStakeFragment();
					} catch (Exception e) {
						Toast.makeText(view.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			
		} catch (Exception e) {
			Toast.makeText(view.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		// Outside the try, so the loader is hidden even when parsing fails.
		preLoaderDialog.hide();
	}
	
	@Override
    protected void onProgressUpdate(Void... values) {
        // Nothing calls publishProgress, so this never receives updates.
        super.onProgressUpdate(values);
    }
	
	@Override
	protected Void doInBackground(Void... params) {
		// The match id is read from the session at run time, not passed to the task.
		String url = "http://sports-app.example/v3/match/pick_option/"+session.getMatchId()+"?format=json";
		json = JSONParser.get(url);
		return null;
	}
	
	private void loadStakeFragment() {    
        FragmentManager fragmentManager = fragmentActivity.getFragmentManager();    
        Fragment fragment = new StakeFragment();
        // Replaces whatever fills content_frame and records a back stack entry named "Stake", so
        // Back returns to this screen.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("Stake").commit();
	}
	
}
