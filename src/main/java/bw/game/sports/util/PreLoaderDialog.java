package bw.game.sports.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator a task shows while it works: show() when it starts, hide() when it is done.
 */
public class PreLoaderDialog extends Dialog {

    public PreLoaderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
