/*
 * Checks the premium league screen (drawer item 6): the shop and purchased tabs, buying a league
 * through a confirm alert after which the shop list is fetched again, and a short balance that
 * stops the purchase before any buy request.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;

public class PremiumLeagueTest extends AppTestBase {

    @Test
    public void buysALeagueFromTheShop() throws Exception {
        start();
        open(6);
        View shop = content().findViewById(R.id.tab_shop);
        assertEquals(2, rows(shop));
        assertEquals("Memerlukan BWPoin 40,000", text(row(shop, 1), R.id.amount));
        View purchased = content().findViewById(R.id.tab_purchased);
        assertEquals(2, rows(purchased));
        assertEquals("Liga 1", text(row(purchased, 1), R.id.league_name));

        click(row(shop, 1).findViewById(R.id.btn_buy));
        assertTrue(alertMessage().contains("\"Serie A\" \n seharga BWPoin 40,000"));
        // Cleared after the alert opens, so only the confirm's requests are counted.
        server.requests.clear();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // League 4 is bought for user 0, then the shop is reloaded and still shows two rows.
        assertTrue(requests().contains("GET /v3/league/paid/0/4"));
        assertTrue(requests().contains("GET /v3/league/shop/0"));
        assertEquals(2, rows(shop));
    }

    @Test
    public void aShortBalanceBuysNothing() throws Exception {
        start("2");
        open(6);
        View shop = content().findViewById(R.id.tab_shop);
        click(row(shop, 0).findViewById(R.id.btn_buy));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mohon maaf, saldo Anda telah habis!", alertMessage());
        // For user 2 no paid request may be sent at all.
        assertTrue(requests().stream().noneMatch(request -> request.contains("/v3/league/paid/")));
    }
}
