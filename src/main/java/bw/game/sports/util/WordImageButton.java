/*
 * Draws the view's content description as centred white text with a black shadow over whatever the
 * ImageButton itself draws, so a button with a blank image still shows a word.
 */
package bw.game.sports.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose picture is a plain placeholder: it shows its content description as its word.
 */
public class WordImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 14 scaled pixels, so the word follows the user's font-size setting as well
        // as the screen density.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits at (height - ascent - descent) / 2, and ascent is negative: height 48,
        // ascent -13 and descent 3 give 29, which centres the glyphs vertically. A null
        // description is drawn as "null".
        canvas.drawText(String.valueOf(getContentDescription()), getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
