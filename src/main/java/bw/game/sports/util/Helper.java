/*
 * Maps a numeric game-mode string to its label: "2" gives "Battle Mode", and "1" or any other
 * number gives "Normal". Null or non-numeric input throws NumberFormatException.
 */
package bw.game.sports.util;

public class Helper {
    public static String getGameMode(String gameMode) {
        String mode = "";
        switch (Integer.parseInt(gameMode)) {
            case 1:
                mode = "Normal";
                break;
            case 2:
                mode = "Battle Mode";
                break;
            default:
                mode = "Normal";
                break;
        }
        return mode;
    }
}
