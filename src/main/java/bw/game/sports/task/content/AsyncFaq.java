/*
 * Loads a fixed FAQ page address into the WebView held by the given view and ties a preloader
 * dialog to that page's loading. onPreExecute starts a profile refresh task and does nothing else.
 * doInBackground finds the WebView and keeps it in a field. onPostExecute sets up a client whose
 * page start and finish callbacks show and hide the dialog, and then starts the load.
 * onPostExecute uses that field directly, so it depends on doInBackground having run first.
 */
package bw.game.sports.task.content;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bw.game.sports.R;
import bw.game.sports.task.profile.AsyncProfileRefresh;
import bw.game.sports.util.PreLoaderDialog;
import bw.game.sports.util.SessionManager;

public class AsyncFaq extends AsyncTask<Void, Void, Void> {
    // Declare object
    private View view;
    private SessionManager session;
    private PreLoaderDialog preLoaderDialog;
    private WebView webView;

    public AsyncFaq(View _view) {
        view = _view;
        session = new SessionManager(view.getContext());

        // Initialize preloader
        preLoaderDialog = new PreLoaderDialog(_view.getContext());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // User Refresh AsyncTask Task
        AsyncProfileRefresh asyncProfileRefresh = new AsyncProfileRefresh(session);
        // Started as an independent task; this class never reads its outcome.
        asyncProfileRefresh.execute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Set web
        webView.setWebViewClient(new WebViewClient() {
            // Links clicked in the page open in the same WebView, and the base class's result is
            // returned afterwards.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Load URL
                view.loadUrl(url);

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is shown on each page start, so following a link brings it back until
                // that page finishes.
                super.onPageStarted(view, url, favicon);

                // Preloader
                preLoaderDialog.show();
            }

            public void onPageFinished(WebView view, String url) {
                // Matches the show in onPageStarted, so the dialog closes once the page is done.
                super.onPageFinished(view, url);

                // Preloader
                preLoaderDialog.hide();
            }
        });

        // Load URL Content
        String url = "http://sportsgame.example/v3/content/faq";

        // Load Content
        webView.loadUrl(url);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Set object
        webView = (WebView)view.findViewById(R.id.webView);

        // With a Void result type, the WebView is passed on through the field, not through the
        // return value.
        return null;
    }
}
