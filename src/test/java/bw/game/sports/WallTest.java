/*
 * Drives the wall screen at drawer position 2: its header, ad text and activity list, the
 * notifications tab, likes and unlikes, posting messages, and a post's reply dialog. Requests are
 * checked against the server's recorded "METHOD KEY" lines, all sent with user id 0.
 * server.requests is cleared before any step whose reload must be told apart from the screen's
 * first load.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import bw.game.sports.dialog.CommentViewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WallTest extends AppTestBase {

    /**
     * Looks the activity tab up from content() on every call instead of keeping it.
     */
    private View wallActivity() {
        return content().findViewById(R.id.tab_activity);
    }

    @Test
    public void showsHeaderAdActivityAndNotifications() throws Exception {
        start();
        open(2);
        assertEquals("Andi Wijaya", text(content().findViewById(R.id.header), R.id.tv_full_name));
        assertEquals("Dapatkan BWPoin gratis setiap hari!", text(content(), R.id.ads_text));
        View wall = wallActivity();
        assertEquals(4, rows(wall));
        assertEquals("Siapa juara minggu ini?", text(row(wall, 0), R.id.comment));
        assertEquals("Sari memasang taruhan pada Arsenal", text(row(wall, 1), R.id.content));
        assertEquals("Agus menang BWPoin 50,000", text(row(wall, 2), R.id.content));

        ((TabHost) content().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
        View notifications = content().findViewById(R.id.tab_notification);
        assertEquals(2, rows(notifications));
        assertEquals("Sari Dewi liked on your status.", text(row(notifications, 0), R.id.content));

        // The wall's own drawer button must open the activity's drawer.
        click(content().findViewById(R.id.ib_drawer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left_drawer).getVisibility());
    }

    @Test
    public void likeAndUnlikePostAndReload() throws Exception {
        start();
        open(2);
        View wall = wallActivity();
        click(row(wall, 0).findViewById(R.id.like_button));
        // id_comment=601 is row 0's post, the same id the reply dialog later sends as comment_id.
        assertTrue(requests().contains("POST /v3/comment/like/format/json?id_comment=601&id_user=0"));
        assertEquals(4, rows(wall));
        // Cleared so that the list reload asserted below can only come from the unlike, not from
        // the first load.
        server.requests.clear();
        // Row 3's post is already liked, so its button sends an unlike.
        click(row(wall, 3).findViewById(R.id.like_button));
        assertTrue(requests().contains("POST /v3/comment/unlike/format/json?id_comment=602&id_user=0"));
        assertTrue(requests().contains("GET /v3/comment/list/0"));
        assertEquals(4, rows(wall));
        assertFalse(onMainThread("AsyncWallActivity"));
    }

    @Test
    public void aMessageIsSentAndAnEmptyOneIsRefused() throws Exception {
        start();
        open(2);
        View wall = wallActivity();
        ((TextView) wall.findViewById(R.id.text_message)).setText("Halo semua");
        click(wall.findViewById(R.id.btn_send));
        assertTrue(requests().contains("POST /v3/comment/insert?user_id=0&message=Halo+semua"));
        assertEquals(4, rows(wall));
        assertFalse(onMainThread("WallActivityFragment"));

        // Sending again with no new text must be refused with the failed-send alert.
        click(wall.findViewById(R.id.btn_send));
        assertEquals("Pesan gagal dikirim", alertMessage());
    }

    @Test
    public void theCommentDialogShowsRepliesAndSendsOne() throws Exception {
        start();
        open(2);
        click(row(wallActivity(), 0).findViewById(R.id.comment_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentViewDialog);
        View comments = dialog.findViewById(R.id.layout);
        // Row 0 repeats the post itself, and rows 1 and 2 are its replies.
        assertEquals(3, rows(comments));
        assertEquals("Siapa juara minggu ini?", text(row(comments, 0), R.id.message));
        assertEquals("Sari Dewi", text(row(comments, 1), R.id.full_name));

        ((TextView) dialog.findViewById(R.id.text_message)).setText("Setuju");
        click(dialog.findViewById(R.id.btn_send));
        assertTrue(requests().contains("POST /v3/comment/insert_sub?user_id=0&comment_id=601&message=Setuju"));
        assertEquals(3, rows(comments));

        click(dialog.findViewById(R.id.btn_send));
        assertEquals("Pesan gagal dikirim", alertMessage());

        // Cleared so that the wall reload seen next is the one caused by dismissing the dialog.
        server.requests.clear();
        dialog.dismiss();
        settle();
        assertTrue(requests().contains("GET /v3/comment/list/0"));
        assertEquals(4, rows(wallActivity()));
    }
}
