/*
 * Opens drawer position 8 and checks three testimonial rows whose backgrounds alternate: even rows
 * #01698c, odd rows #007aa3. It also checks that the loading task did not run on the main thread.
 */
package bw.game.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;

public class TestimonialTest extends AppTestBase {

    @Test
    public void showsStripedTestimonials() throws Exception {
        start();
        open(8);
        View list = content();
        assertEquals(3, rows(list));
        assertEquals("Sari Dewi", text(row(list, 1), R.id.fullname));
        assertEquals("Prediksi jadi lebih menarik.", text(row(list, 1), R.id.message));
        // The row background must be a ColorDrawable, or the cast throws ClassCastException.
        assertEquals(Color.parseColor("#01698c"), ((ColorDrawable) row(list, 0).getBackground()).getColor());
        assertEquals(Color.parseColor("#007aa3"), ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertEquals(Color.parseColor("#01698c"), ((ColorDrawable) row(list, 2).getBackground()).getColor());
        assertFalse(onMainThread("AsyncTestimonial"));
    }
}
