/*
 * Loads the pick stored in the session, posts it to the server to fetch match data, balance and
 * tips, then fills the stake screen and wires its controls. onPreExecute shows the preloader and
 * starts a profile refresh, doInBackground runs loadStakeSession off the UI thread to fill the
 * shared StakeModel and the loaded flag, and onPostExecute binds widgets and, only when loaded,
 * fills them and attaches listeners. The seek bar listener is the one place that normalizes the
 * amount; the amount field and buttons feed it through the isFromEditText and isFromButton flags.
 * Submitting asks for confirmation, runs AsyncPushStake and, in game mode 2, AsyncBattleH2h, whose
 * success starts AsyncFbShare; both read the stakeHistoryId that AsyncPushStake writes.
 */
package bw.game.sports.task;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.MainActivity;
import bw.game.sports.R;
import bw.game.sports.fragment.PickOptionFragment;
import bw.game.sports.model.MatchModel;
import bw.game.sports.model.StakeModel;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.Helper;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * Async task that loads a stake pick and wires up the stake screen
 *
 */
public class AsyncStake extends AsyncTask<Void,Void,Void> {

    /** session and view */
    private SessionManager session;
    /**
     * Root of the stake screen: every widget is looked up from it, its context backs toasts and
     * dialogs, and view.post moves worker-thread results onto the UI thread.
     */
    private View view;

    /** instance of preloader dialog */
    private PreLoaderDialog preLoaderDialog;
    /**
     * Filled by loadStakeSession on the worker thread, then read on the UI thread by
     * onPostExecute, the listeners and AsyncPushStake.
     */
    private StakeModel stake;

    /** instance fragment */
    private FragmentActivity fragmentActivity;
    /**
     * Used to switch the main screen to item 3, both after a server refusal and after a stake is
     * submitted.
     */
    private MainActivity mainActivity;

    /** JSON */
    private JSONObject jo;
    /**
     * Parsed response of the stake request; jo is its first element and is the only one read.
     */
    private JSONArray ja;

    /** initialize Widgets */
    private ImageButton btnBack;
    private TextView tvGameMode;
    private ImageView flag;
    private TextView tvTeam, tvDate, tvTime, tvHandicap;
    private Button btnNormal, btnBig, btnAllIn, btnMinus, btnPlus, btnSubmit;

    private SeekBar seekBar;
    private EditText amount;
    private TextView tv_amount, tv_return;
    private TextView tv_tips;

    /**
     * Smallest stake and step size for snapping and the plus and minus buttons; onPostExecute
     * raises it to 250000 when the game mode is "2", and listeners read the field at event time,
     * so they see the raised value.
     */
    private int minAmount = 10000;
    /**
     * One-shot flag set by the amount field; the next seek bar change takes the typed text as the
     * amount and clears the flag.
     */
    private boolean isFromEditText;
    /**
     * One-shot flag set by the buttons; the next seek bar change keeps the exact progress instead
     * of snapping it down to a multiple of minAmount.
     */
    private boolean isFromButton;
    /**
     * Written by AsyncPushStake from the response "id", then sent by AsyncBattleH2h and embedded
     * in the share link by AsyncFbShare.
     */
    private String stakeHistoryId;
    /**
     * Result of loadStakeSession, written in doInBackground and read in onPostExecute to pick
     * between the failure and success branches.
     */
    private boolean loaded;

    /***
     * Create instance for initialize application parameter
     *
     * @param view
     * @param fragmentActivity
     */
    public AsyncStake(View view, FragmentActivity fragmentActivity, MainActivity mainActivity) {
        this.view = view;
        this.fragmentActivity = fragmentActivity;
        this.mainActivity = mainActivity;
        this.session = new SessionManager(this.view.getContext());
        this.preLoaderDialog = new PreLoaderDialog(view.getContext());

        //already set false for prevent incidental error
        this.isFromEditText = false;
        // Both flags start false, so the first seek bar change is snapped like a drag.
        this.isFromButton = false;

        //initialize stakeModel
        this.stake = new StakeModel();
    }

    /**
     * Runs on the UI thread before the background load; the preloader shown here is hidden in both
     * branches of onPostExecute.
     */
    protected void onPreExecute() {
        super.onPreExecute();

        //show preloader instance
        this.preLoaderDialog.show();

        // The profile refresh runs as a separate task; this task does not wait for it.
        AsyncProfileRefresh profileRefresh = new AsyncProfileRefresh(this.session);
        profileRefresh.execute();
    }

    /**
     * initialize runs in both branches, so the back button works even when loading failed.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.initialize();


        // On failure the error or refusal toast was already posted from the worker thread, so only
        // the preloader needs hiding.
        if(!this.loaded){
            this.preLoaderDialog.hide();
        }else{

            //get gameMode
            if(this.session.getGameMode().equalsIgnoreCase("2"))
                this.minAmount = 250000;
            // The minimum for game mode "2" is set before the listeners are attached and the
            // initial amount is shown below.
            tvGameMode.setText(Helper.getGameMode(this.session.getGameMode()));
            //image
            String imagePath = "http://gamehub.example/images/teamlogos/large-compressed/"+this.stake.getFlag();
            // The file name is the response pictureId plus ".png", set in loadStakeSession;
            // ImageLoader fetches it and fills the view asynchronously.
            ImageLoader.getInstance().displayImage(imagePath,this.flag);
            //component team, date , time
            this.tvTeam.setText(Html.fromHtml(this.stake.getTeam()));
            this.tvDate.setText(Html.fromHtml(this.stake.getDate()));
            // Server fields go through Html.fromHtml so markup and entities render; the time gets
            // a fixed " WIB" suffix.
            this.tvTime.setText(Html.fromHtml(this.stake.getTime())+" WIB");
            // handicap
            this.tvHandicap.setText(Html.fromHtml(this.stake.getHpoint()));

            //set button event
            this.setButtonStake();

            //set amount
            this.setEditTextAmountEvent();

            //set seekbarEvent
            this.setSeekBar();

            // The screen starts at the minimum stake; the pattern puts a literal prefix before a
            // grouped number, so 10000 shows as "BWPoin 10,000", and the return label mirrors the
            // amount.
            this.amount.setText(this.minAmount+"");
            this.tv_amount.setText(new DecimalFormat("BWPoin ##,###").format(this.minAmount));
            this.tv_return.setText(new DecimalFormat("BWPoin ##,###").format(this.minAmount));

            //set tips
            String sToReplace = this.stake.getTips();

            // The tips were turned into HTML paragraphs in loadStakeSession; this drops the
            // backslashes that JSON string escaping leaves in the array text.
            this.tv_tips.setText(Html.fromHtml(sToReplace.replace("\\","")));

            this.preLoaderDialog.hide();
        }


    }

    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Only network and parsing run here; no widget is touched until onPostExecute.
     */
    protected Void doInBackground(Void... arg0) {
        this.loaded = this.loadStakeSession();

        return null;
    }

    /**
     * Initialize entire widget
     */
    private void initialize(){
        // Must run on the UI thread before any widget setter, since every widget field stays null
        // until it is looked up here.
        btnBack     = (ImageButton) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = fragmentActivity.getFragmentManager();
                Fragment fragment = new PickOptionFragment();
                // Replaces the content frame with the pick options and records the transaction as
                // "PickOption" on the back stack, so system back returns here.
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack("PickOption").commit();
            }
        });

        tvGameMode      = (TextView) this.view.findViewById(R.id.tv_game_mode);
        this.flag       = (ImageView) this.view.findViewById(R.id.flag);
        this.tvTeam     = (TextView) view.findViewById(R.id.team);
        this.tvDate     = (TextView) view.findViewById(R.id.date);
        this.tvTime     = (TextView) view.findViewById(R.id.time);
        this.tvHandicap = (TextView) view.findViewById(R.id.handicap);
        this.btnNormal  = (Button)view.findViewById(R.id.btn_normal);
        this.btnBig     = (Button)view.findViewById(R.id.btn_big);
        this.btnAllIn   = (Button)view.findViewById(R.id.btn_all_in);
        this.seekBar    = (SeekBar)view.findViewById(R.id.seekBar);
        this.amount     = (EditText) view.findViewById(R.id.amount);
        this.tv_amount  = (TextView) view.findViewById(R.id.tv_amount);
        this.tv_return  = (TextView) view.findViewById(R.id.tv_return);
        this.tv_tips  = (TextView) view.findViewById(R.id.tips);
        this.btnSubmit  = (Button) view.findViewById(R.id.btn_submit);
        this.btnMinus   = (Button) view.findViewById(R.id.btn_minus);
        this.btnPlus    = (Button) view.findViewById(R.id.btn_plus);

    }

    /***
     * Get information from json
     */
    private boolean loadStakeSession(){
        //get information from session
        try{
            // The session holds a JSON array whose first object is the chosen pick; an empty array
            // or a missing key throws and ends in the catch below, returning false.
            String stakeSession = this.session.getStake();
            JSONArray arrayCache = new JSONArray(stakeSession);
            JSONObject mapCache = arrayCache.getJSONObject(0);

            //parse sports match
            String urlString = "http://gamehub.example/v3/match/stake/format/json";

            //http client
            HttpClient httpClient = new DefaultHttpClient();

            //http post
            HttpPost httpPost = new HttpPost(urlString);
            //paired
            List<NameValuePair> nvp = new ArrayList<NameValuePair>(7);

            // Seven form fields are copied from the cached pick; its "no" key is sent as "pick".
            nvp.add(new BasicNameValuePair("pick",      mapCache.getString("no")));
            nvp.add(new BasicNameValuePair("han",       mapCache.getString("han")));
            nvp.add(new BasicNameValuePair("hpoint",    mapCache.getString("hpoint")));
            nvp.add(new BasicNameValuePair("at",        mapCache.getString("at")));
            nvp.add(new BasicNameValuePair("e",         mapCache.getString("e")));
            nvp.add(new BasicNameValuePair("u",         mapCache.getString("u")));
            nvp.add(new BasicNameValuePair("i", mapCache.getString("i")));


            // The fields go as a form-url-encoded POST body.
            httpPost.setEntity(new UrlEncodedFormEntity(nvp));
            //create response

            InputStream inputStream  = httpClient.execute(httpPost).getEntity().getContent();

            //convert to string
            BufferedReader reader    = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder builder    = new StringBuilder();
            String line;

            // readLine strips line endings, so each line gets "\n" back before parsing.
            while((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            reader.close();

            String sb = builder.toString();


            // The response must be a JSON array; only its first object is used.
            this.ja = new JSONArray(sb);
            this.jo = this.ja.getJSONObject(0);

            // An object carrying both status and description is a refusal: the UI thread switches
            // to item 3 and shows the description, and returning false makes onPostExecute skip
            // filling the screen.
            if(this.jo.has("status") && this.jo.has("description")){
                final String description = this.jo.getString("description");
                // loaded on the worker thread: the history and the toast show on the UI thread
                this.view.post(new Runnable() {
                    public void run() {
                        mainActivity.selectItem(3);
                        Toast.makeText(view.getContext(),description,Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }
            //set to stake
            this.stake.setNo(this.jo.getString("pick"));
            this.stake.setDate(this.jo.getString("e_date"));
            this.stake.setTime(this.jo.getString("e_time"));
            this.stake.setTeam(this.jo.getString("teampick"));
            this.stake.setFlag(this.jo.getString("pictureId")+".png");
            this.stake.setHpoint(this.jo.getString("hpoint"));
            this.stake.setHan(this.jo.getString("han"));
            this.stake.setAt(this.jo.getString("at"));
            this.stake.setE(this.jo.getString("e"));
            // The user id comes from the session, not from the response.
            this.stake.setU(this.session.getId());
            this.stake.setAllInValue(this.jo.getString("all_in_val"));
            // Must be a whole number, since setSeekBar and setButtonStake parse it with
            // Long.parseLong as the seek bar maximum.
            this.stake.setBalance(this.jo.getString("BalUser"));

            this.jo.getString("Tips").length();

            // turn the JSON array of tips into HTML paragraphs
            String sToReplace = this.jo.getJSONArray("Tips").toString();
            // For tips ["A","B"] the four replacements give <p>A","B"], then <p>A</p>,"B"], then
            // <p>A</p><p>B"], then <p>A</p><p>B</p>; an empty array "[]" matches nothing and stays
            // as is.
            sToReplace = sToReplace.replace("[\"", "<p>");
            sToReplace = sToReplace.replace("\",", "</p>,");
            sToReplace = sToReplace.replace(",\"", "<p>");
            sToReplace = sToReplace.replace("\"]", "</p>");
            this.stake.setTips(sToReplace);

        }catch(Exception e){
            // Network, parse and missing-key failures all end here: the message is toasted on the
            // UI thread and the load counts as failed.
            final String error = "Error: "+e.getMessage();
            this.view.post(new Runnable() {
                public void run() {
                    Toast.makeText(view.getContext(),error,Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        return true;

    }

    /***
     * Set event seek bar
     */
    private void setSeekBar(){
        // The balance is the upper bound and is cast to int for setMax, so it must fit in an int.
        final long maxAmount    = Long.parseLong(this.stake.getBalance());

        // set seek bar range
        this.seekBar.setMax((int) maxAmount);
        // Progress is set before the listener is attached, so this call does not fire it.
        this.seekBar.setProgress(this.minAmount);

        this.seekBar.getProgress();

        // seek bar activity listener
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Every progress change, from a drag or from setProgress in the buttons and amount
            // field, is normalized here and mirrored into the amount field and both labels.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try{
                    // Integer division already truncates, so a drag snaps down to a multiple of
                    // minAmount: 37000 / 10000 is 3, giving 30000.
                    int temp = (Math.round(progress/minAmount)) * minAmount;
                    // A typed amount replaces the snapped one; it is parsed as a long and cast to
                    // int.
                    if(isFromEditText) {
                        temp = (int)Long.parseLong(amount.getText().toString());
                        isFromEditText = false;
                    }
                    // A button value is kept exact; if both flags were set, this later check wins.
                    if(isFromButton){
                        temp = progress;
                        isFromButton = false;
                    }

                    // keep the stake between the minimum and the balance
                    temp = (temp < minAmount ) ? minAmount : temp;
                    // The upper bound is applied after the lower one, so the balance wins: with a
                    // balance of 5000 and minimum 10000 the result is 5000.
                    temp = (temp > maxAmount ) ? (int) maxAmount : temp;
                    // When the clamped value differs, setProgress re-enters this listener with
                    // both flags already cleared; the outermost call writes the text fields last.
                    seekBar.setProgress(temp);

                    String t = new DecimalFormat("BWPoin ##,###").format(temp);
                    amount.setText(temp+"");
                    tv_amount.setText(t);
                    tv_return.setText(t);

                }catch(Exception e){
                    // Text that is empty or not a number resets the amount and labels to the
                    // minimum.
                    String t = new DecimalFormat("BWPoin ##,###").format(minAmount);
                    amount.setText(minAmount+"");
                    tv_amount.setText(t);
                    tv_return.setText(t);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /***
     * Set event for edit text
     */
    private void setEditTextAmountEvent(){
        this.amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // leaving the field applies the typed amount, as Enter does
                if(!hasFocus){
                    isFromEditText = true;
                    // Setting progress to 0 forces a change, so the listener runs and reads the
                    // typed text through isFromEditText.
                    seekBar.setProgress(0);
                }
            }
        });

        this.amount.setOnKeyListener(new View.OnKeyListener(){
            public boolean onKey(View v, int keyCode, KeyEvent event){
                // Only Enter on key-down applies the amount; returning false lets the field handle
                // the key normally too.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    isFromEditText = true;

                    try{
                        // If the value equals the current progress no change fires, and
                        // isFromEditText stays set until the next change.
                        int value = Integer.parseInt(amount.getText().toString());
                        seekBar.setProgress(value);
                    }catch (Exception e){
                        String t = new DecimalFormat("BWPoin ##,###").format(minAmount);
                        amount.setText(minAmount+"");
                        tv_amount.setText(t);
                        tv_return.setText(t);
                        // Empty or non-numeric text resets everything to the minimum.
                        seekBar.setProgress(minAmount);
                    }
                }
                return false;
            }
        });

    }

    /***
     * All of events in here (event for button)
     */

   private void setButtonStake(){
       // Same upper bound as the seek bar, parsed again from the balance.
       final long maxAmount    = Long.parseLong(this.stake.getBalance());

       btnNormal.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Dropping to 0 first forces a change, so the listener runs with isFromButton set
               // even if the target equals the current progress.
               seekBar.setProgress(0);
               // A quarter of the balance: 200000 gives 50000; 20000 gives 5000, which the
               // listener raises to 10000.
               int tmp = (int)(maxAmount * .25f);
               tmp = (tmp > maxAmount) ? minAmount : tmp;
               isFromButton = true;
               seekBar.setProgress(tmp);

               // Progress is read back after the listener has clamped it, so the field shows the
               // clamped value.
               amount.setText(""+seekBar.getProgress());
           }
       });

       btnBig.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               seekBar.setProgress(0);
               // Half of the balance, clamped by the listener in the same way.
               int tmp = (int)(maxAmount * .50f);
               tmp = (tmp > maxAmount) ? minAmount : tmp;
               isFromButton = true;
               seekBar.setProgress(tmp);

               amount.setText(""+seekBar.getProgress());
           }
       });

       btnAllIn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               seekBar.setProgress(0);
               isFromButton = true;
               // The whole balance, cast to int like the seek bar maximum.
               seekBar.setProgress((int)maxAmount);

               amount.setText(""+seekBar.getProgress());
           }
       });

       // Lowers the typed amount by one step; the listener clamps it, so 10000 minus 10000 gives
       // 0, which becomes 10000.
       btnMinus.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try{
                   long x = Long.parseLong(amount.getText().toString());
                   x -= minAmount;
                   isFromButton = true;
                   seekBar.setProgress((int) x);
               }catch(Exception e){
                   String t = new DecimalFormat("BWPoin ##,###").format(minAmount);
                   amount.setText(minAmount+"");
                   tv_amount.setText(t);
                   tv_return.setText(t);
                   seekBar.setProgress(minAmount);
               }
           }
       });

       // Raises the typed amount by one step; the listener caps it at the balance.
       btnPlus.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               try{
                   long x = Long.parseLong(amount.getText().toString());
                   x += minAmount;
                   isFromButton = true;
                   seekBar.setProgress((int) x);
               }catch(Exception e){
                   String t = new DecimalFormat("BWS ##,###").format(minAmount);
                   amount.setText(minAmount+"");
                   tv_amount.setText(t);
                   tv_return.setText(t);
                   seekBar.setProgress(minAmount);
               }

           }
       });


       btnSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                // Submitting only opens the confirmation dialog; nothing is sent until it is
                // accepted.
                pushStake();
           }
       });
   }

    private void pushStake(){
        // Confirmation dialog: the positive button sends the stake, the negative button only
        // dismisses.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.view.getContext())
                .setMessage("Apakah Anda yakin dengan pilihan ini?")
                .setCancelable(true)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preLoaderDialog.show();
                        AsyncPushStake asyncPushStake = new AsyncPushStake();
                        AsyncBattleH2h asyncBattleH2h = new AsyncBattleH2h();
                        // execute returns at once; the push runs in the background.
                        asyncPushStake.execute();
                        boolean waiting = false;

                        while (waiting){
                            if(asyncPushStake.getStatus() == Status.FINISHED){
                                Log.e("ASYNC","-----1");
                            }

                        }

                        // The head-to-head entry is started only in game mode 2, right after the
                        // push is started.
                        if(Integer.parseInt(session.getGameMode()) == 2)
                            asyncBattleH2h.execute();

                        // The preloader is hidden and the screen switched to item 3 as soon as the
                        // tasks are started, not when they finish.
                        preLoaderDialog.hide();
                        mainActivity.selectItem(3);
                    }
                })
                .setNegativeButton("Tidak", null);
        AlertDialog alert = alertDialog.show();
    }

    /**
     * Sends the confirmed stake and toasts the server's description or the error text.
     */
    public class AsyncPushStake extends AsyncTask<Void,Void,Void> {
        private String sAmount;
        private String message;

        protected void onPreExecute() {
            super.onPreExecute();
            // the amount as the user confirmed it, before the history replaces the stake screen
            sAmount = amount.getText().toString();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the post, so the toast reflects its outcome.
            Toast.makeText(view.getContext(),message,Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                //parse sports match
                String urlString = "http://gamehub.example/v3/match/push/format/json";

                //http client
                HttpClient httpClient = new DefaultHttpClient();

                //http post
                HttpPost httpPost = new HttpPost(urlString);
                //paired
                List<NameValuePair> nvp = new ArrayList<NameValuePair>(6);
                // The handicap value is sent as "type", and the stake is the amount text as
                // captured in onPreExecute.
                nvp.add(new BasicNameValuePair("pick", stake.getNo()));
                nvp.add(new BasicNameValuePair("type", stake.getHan()));
                nvp.add(new BasicNameValuePair("stake", sAmount));
                nvp.add(new BasicNameValuePair("e", stake.getE()));
                nvp.add(new BasicNameValuePair("at", stake.getAt()));
                nvp.add(new BasicNameValuePair("u", stake.getU()));

                Log.e("PAIRED",nvp.toString());

                httpPost.setEntity(new UrlEncodedFormEntity(nvp));

                //create response

                InputStream inputStream  = httpClient.execute(httpPost).getEntity().getContent();



                //convert to string
                BufferedReader reader    = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder builder    = new StringBuilder();
                String line;

                while((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                reader.close();

                String sb = builder.toString();

                Log.e("SB ",sb);

                JSONArray jarray = new JSONArray(sb);
                JSONObject jobject = jarray.getJSONObject(0);

                // Stored on the outer class for AsyncBattleH2h and AsyncFbShare.
                stakeHistoryId = jobject.getString("id");

                message = jobject.getString("description");
            }catch (Exception e){
                // Any failure becomes the toast text, with its own prefix.
                message = "Err---: "+e.getMessage();
            }

            return null;
        }
    }

    /***
     * Local class for insert data battle
     */
    private class AsyncBattleH2h extends AsyncTask<Void,Void,Void> {
        /**
         * Stays null on success; any exception in the background sets it.
         */
        private String error;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Only a successful insert leads to the share dialog; a failure is toasted instead.
            if(error == null){
                AsyncFbShare fbShare = new AsyncFbShare();
                fbShare.execute();
            }else{
                Toast.makeText(view.getContext(),error,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // The parsed value is discarded; a non-numeric game mode throws here and is
                // reported through error.
                Integer.parseInt(session.getGameMode());
                //parse sports match
                String urlString = "http://gamehub.example/v3/battleh2h/insert/format/json";

                //http client
                HttpClient httpClient = new DefaultHttpClient();

                //http post
                HttpPost httpPost = new HttpPost(urlString);
                //paired
                List<NameValuePair> nvp = new ArrayList<NameValuePair>(1);
                // The only field is the stake history id written by AsyncPushStake.
                nvp.add(new BasicNameValuePair("stake_history_id", stakeHistoryId));
                Log.e("PAIRED",nvp.toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nvp));

                //create response

                InputStream inputStream  = httpClient.execute(httpPost).getEntity().getContent();

                //convert to string
                BufferedReader reader    = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder builder    = new StringBuilder();
                String line;

                while((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }

                // The response is only logged; any reply that does not throw counts as success.
                String sb = builder.toString();

                Log.e("SB ",sb);

            }catch (Exception e){
                error = "Error: "+e.getMessage();
            }

            return null;
        }
    }

    /***
     * Local class for share a event to facebook
     */
    private class AsyncFbShare extends AsyncTask<Void,Void,Void> {
        private CallbackManager manager;
        /**
         * Filled in the background by getMatchDetails and read in onPostExecute to build the
         * description.
         */
        private MatchModel model;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try{

                // The link carries the session match id and the stake history id; the image URL
                // uses only the match id.
                String contentUrl       = "http://gamehub.example/battleh2h/match/invite/"+session.getMatchId()+"/"+stakeHistoryId+"/1";
                String imageUrl         = "http://gamehub.example/battleh2h/match/invite/"+session.getMatchId();
                String contentTitle     = "GameHub Battle Event";
                // The description reads "Home vs Away" from the fetched match.
                String contentDescription = model.getHome()+" vs "+model.getAway();

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(contentUrl))
                        .setImageUrl(Uri.parse(imageUrl))
                        .setContentTitle(contentTitle)
                        .setContentDescription(contentDescription)
                        .build();
                ShareDialog.show(fragmentActivity, content);
            }catch(Exception e){
                // Any failure while building or showing the share is only logged.
                Log.e("Err",e.getMessage());
            }



        }

        @Override
        protected Void doInBackground(Void... voids) {
            this.model = this.getMatchDetails();
            return null;
        }

        /**
         * On any failure the exception is swallowed and an empty MatchModel is returned.
         */
        private MatchModel getMatchDetails(){
            MatchModel match = new MatchModel();
            try{
                //parse sports match
                String urlString = "http://gamehub.example/v3/match/details/"+session.getMatchId()+"?format=json";
                String result = JSONParser.get(urlString);
                JSONArray jarray = new JSONArray(result);
                JSONObject jobject = jarray.getJSONObject(0);

                // Team names are decoded from HTML to plain text for the share description.
                match.setHome(Html.fromHtml(jobject.getString("mHome")).toString());
                match.setAway(Html.fromHtml(jobject.getString("mAway")).toString());

            }catch (Exception e){}

            return match;
        }
    }

}
