/*
 * Checks that drawer items 9 to 12 each load their own content page into the WebView of the screen
 * they open.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class ContentTest extends AppTestBase {

    @Test
    public void eachContentPageLoadsItsPage() throws Exception {
        start();
        String[] pages = {"cara_bermainan", "peraturan_permainan", "faq", "tentang_kami"};
        for (int i = 0; i < pages.length; i++) {
            // Positions 9 to 12 follow the order of pages, so item 9 + i must load pages[i].
            open(9 + i);
            WebView webView = (WebView) content().findViewById(R.id.webView);
            assertEquals("http://sportsgame.example/v3/content/" + pages[i], shadowOf(webView).getLastLoadedUrl());
        }
    }
}
