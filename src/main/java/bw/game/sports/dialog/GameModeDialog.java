package bw.game.sports.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import bw.game.sports.R;

/**
 * Asks for the game mode (Normal or Battle Mode) of a match; its caller fills the teams and the buttons.
 */
public class GameModeDialog extends Dialog {

    public GameModeDialog(View view) {
        super(view.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_mode);
    }
}
