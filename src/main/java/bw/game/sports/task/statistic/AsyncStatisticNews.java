/*
 * Fetches the news list for the session's current match in the background and lays it out on the
 * UI thread. The first item fills the featured image, title and link area already in the view.
 * Each later item is inflated as a row and placed into a two-column grid. Tapping any item opens
 * its link with an ACTION_VIEW intent started through the given activity. The loader dialog is
 * shown before the fetch and hidden after layout, whether or not parsing succeeded.
 */
package bw.game.sports.task.statistic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bw.game.sports.R;
import bw.game.sports.util.JSONParser;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncStatisticNews extends AsyncTask<Void,Void,Void> {
    private View view;
    private SessionManager session;
    private PreLoaderDialog loader;
    private Activity activity;
    /**
     * Raw response written by doInBackground and parsed in onPostExecute.
     */
    private String json;

    public AsyncStatisticNews(View v, Activity activity) {
        this.view = v;
        this.activity = activity;
        this.session = new SessionManager(this.view.getContext());
        this.loader = new PreLoaderDialog(this.view.getContext());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.loader.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // A null or non-array response throws here, and the catch logs it and shows a toast
            // instead of any news.
            final JSONArray arr = new JSONArray(json);

            GridLayout grid = (GridLayout) this.view.findViewById(R.id.news_grid);
            //loop
            int count = arr.length();
            LinearLayout row;
            ImageView iv;
            TextView tv;
            ImageView newsImage;
            TextView newsTitle;
            String thumbnail;

            GridLayout.LayoutParams params;
            int column = 0;
            int gridRow = 0;

            for (int j=0; j<count; j++) {
                // Final so the click listeners can read this item's link when tapped later.
                final JSONObject obj = arr.getJSONObject(j);

                if(j==0) {
                    // The first item goes into the fixed featured widgets instead of the grid.
                    newsImage = (ImageView) this.view.findViewById(R.id.news_image);
                    newsTitle = (TextView) this.view.findViewById(R.id.news_title);
                    thumbnail = obj.getString("thumbnail");
                    newsTitle.setText(Html.fromHtml(obj.getString("title")));
                    ImageLoader.getInstance().displayImage(thumbnail, newsImage);

                    LinearLayout ll = (LinearLayout) this.view.findViewById(R.id.news_link);
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String link = obj.getString("link");
                                Log.e("VAL", link);
                                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                activity.startActivity(browser);
                            } catch (Exception e){
                                Log.e("Err", e.getMessage());
                            }
                        }

                    });
                } else {
                    row = (LinearLayout) LayoutInflater.from(this.view.getContext()).inflate(R.layout.tab_statistic_news_row, null);
                    iv  = (ImageView) row.findViewById(R.id.news_image);
                    tv  = (TextView) row.findViewById(R.id.news_title);
                    thumbnail = obj.getString("thumbnail");
                    //Rows
                    tv.setText(Html.fromHtml(obj.getString("title")));
                    ImageLoader.getInstance().displayImage(thumbnail, iv);
                    // Both specs set here are replaced below by the assignments to columnSpec and
                    // rowSpec.
                    params          = new GridLayout.LayoutParams(GridLayout.spec(1, GridLayout.CENTER),GridLayout.spec(1, GridLayout.CENTER));
                    // Odd j starts a new grid row at column 0: j=1 goes to row 1 column 0, j=2 to
                    // row 1 column 1, j=3 to row 2 column 0, so no grid item is placed in row 0.
                    if(j%2 != 0) {
                        column = 0;
                        gridRow++;
                    }

                    params.columnSpec    = GridLayout.spec(column);
                    params.rowSpec       = GridLayout.spec(gridRow);
                    // Half of the host view's width as measured when this runs, so two items fill
                    // one grid row.
                    params.width = (this.view.getWidth()/2);
                    row.setLayoutParams(params);

                    LinearLayout ll = (LinearLayout) row.findViewById(R.id.news_link);
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String link = obj.getString("link");
                                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                activity.startActivity(browser);
                            } catch (Exception e){
                                Log.e("Err", e.getMessage());
                            }
                        }
                    });

                    grid.addView(row);
                    // Moves the next item to the second column unless the next odd j resets it.
                    column++;
                }
            }

        }catch (Exception e){
            Log.e("Err", String.valueOf(e.getMessage()));
            // The toast shows the exception message, so the user sees why the list is empty.
            Toast.makeText(this.view.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Reached after the catch too, so the loader never stays open after this method.
        this.loader.hide();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Nothing here catches failures; whatever JSONParser.get returns is stored as-is, and a
        // null reaches onPostExecute's error path.
        String url = "http://statsfeed.example/v3/statistics/news/" + this.session.getMatchId() + "?format=json";
        json = JSONParser.get(url);
        return null;
    }
}
