/*
 * Fetches the leagues available to buy and lists them with logo, name, cost and a buy button. The
 * lifecycle matches the purchased list: dialog and profile refresh in onPreExecute, JSON array in
 * doInBackground, and rows rebuilt in onPostExecute. Pressing buy opens a confirm dialog. On
 * confirm, isBalanceSufficient decides between two paths: send the paid request and reload the
 * list with a new task, or show messageBalanceSufficient. Exceptions during row building or
 * purchase are shown as a toast.
 */
package bw.game.sports.task.premiumLeague;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncPremiumLeagueShop extends AsyncTask<Void, Void, Void> {

    private View view;
    private PreLoaderDialog preLoaderDialog;
    private SessionManager session;
    /**
     * Set by doInBackground. If the fetch fails it stays null, and onPostExecute then throws into
     * its toast handler.
     */
    private JSONArray array;
    private LinearLayout panel;

    public AsyncPremiumLeagueShop(View v) {
        view = v;
        preLoaderDialog = new PreLoaderDialog(view.getContext());
        session = new SessionManager(view.getContext());
        panel = (LinearLayout) view.findViewById(R.id.layout);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preLoaderDialog.show();
        new AsyncProfileRefresh(session).execute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            String[] colors = {"#01698c", "#007aa3"};
            int colorCounter = 0;

            // Cleared so that the reload after a purchase replaces the rows instead of appending a
            // second copy.
            panel.removeAllViewsInLayout();
            for (int x = 0; x < array.length(); x++) {
                JSONObject obj = array.getJSONObject(x);
                LinearLayout row = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.tab_premium_league_shop_row, null);
                row.findViewById(R.id.row).setBackgroundColor(Color.parseColor(colors[colorCounter]));
                String urlLogo = "http://sports.example/images/league/" + obj.getString("logo");
                ImageLoader.getInstance().displayImage(urlLogo, ((ImageView) row.findViewById(R.id.image_logo)));
                ((TextView) row.findViewById(R.id.league_name)).setText(obj.getString("lName"));
                ((TextView) row.findViewById(R.id.amount)).setText("Memerlukan BWPoin " + obj.getString("costFormatted"));

                // buy button
                final String LEAGUE_ID = Html.fromHtml(obj.getString("lId")).toString();
                // These locals are final so the anonymous click handlers can capture them. Each
                // loop iteration has its own copies, so each button refers to its own league.
                final String LEAGUE_NAME = Html.fromHtml(obj.getString("lName")).toString();
                final String COST_FORMATTED = "BWPoin " + Html.fromHtml(obj.getString("costFormatted")).toString();
                // cost must be a plain integer string. A value such as "1.000" throws
                // NumberFormatException and stops the remaining rows from being built.
                final int COST = Integer.parseInt(obj.getString("cost"));
                ((Button) row.findViewById(R.id.btn_buy)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = "Mohon Maaf, Anda tidak dapat melakukan permainan pada pertandingan ini. \n\n" +
                                "Untuk melanjutkan permainan silahkan melakukan pembelian \n" +
                                "\"" + LEAGUE_NAME + "\" \n seharga " + COST_FORMATTED;
                        new AlertDialog.Builder(v.getContext())
                                .setMessage(text)
                                .setCancelable(true)
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            // A cost below 1 passes without comparing against the
                                            // balance, and the purchase request is sent.
                                            if (isBalanceSufficient(COST)) {
                                                String url = "http://sports.example/v3/league/paid/" + session.getId() + "/" + LEAGUE_ID + "?format=json";
                                                String json = JSONParser.get(url);
                                                JSONArray array = new JSONArray(json);
                                                // The status value itself is unused. However, a
                                                // reply with no first object or no status field
                                                // throws here, so the toast shows and the list is
                                                // not reloaded.
                                                array.getJSONObject(0).getString("status");

                                                // refresh
                                                AsyncPremiumLeagueShop asyncPremiumLeagueShop = new AsyncPremiumLeagueShop(panel);
                                                // The new task receives panel as its view. Because
                                                // panel carries the container id, View.findViewById
                                                // returns panel itself as the list to rebuild.
                                                asyncPremiumLeagueShop.execute();
                                            } else {
                                                messageBalanceSufficient();
                                            }
                                        } catch (Exception ex) {
                                            CharSequence text = "Error: " + ex.getMessage();
                                            int duration = Toast.LENGTH_LONG;
                                            Toast toast = Toast.makeText(view.getContext(), text, duration);
                                            toast.show();
                                        }
                                    }
                                })
                                .setNegativeButton("Tidak", null)
                                .show();
                    }
                });

                // adding into list
                panel.addView(row);

                if (++colorCounter > 1) {
                    colorCounter = 0;
                }
            }

        } catch (Exception ex) {
            CharSequence text = "Error: " + ex.getMessage();
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(view.getContext(), text, duration);
            toast.show();
        }
        preLoaderDialog.hide();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The session's user id in the path selects which shop entries the server returns.
            String url = "http://sports.example/v3/league/shop/" + session.getId() + "?format=json";
            String json = JSONParser.get(url);
            array = new JSONArray(json);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Always fetches the balance first. A cost below 1 then returns true without reading it.
     * Otherwise the first object's bwp field must be strictly greater than the cost: balance 500
     * with cost 300 gives true, while balance 300 with cost 300 gives false. A parse error or a
     * missing field also gives false.
     */
    private boolean isBalanceSufficient(int cost) {
        boolean response = true;
        String url = "http://sports.example/v3/user/balance/" + session.getId() + "?format=json";
        String result = JSONParser.get(url);
        if (cost >= 1) {
            try {
                JSONArray items = new JSONArray(result);
                long balance = Long.parseLong(items.getJSONObject(0).getString("bwp"));
                if (balance > cost) response = true;
                else response = false;
            } catch (Exception e) {
                response = false;
            }
        } else {
            response = true;
        }
        return response;
    }

    /**
     * Shows an alert that has only a close button and starts no further action.
     */
    private void messageBalanceSufficient() {
        String text = "Mohon maaf, saldo Anda telah habis!";
        new AlertDialog.Builder(view.getContext())
                .setMessage(text)
                .setNegativeButton("Tutup", null)
                .show();
    }
}
