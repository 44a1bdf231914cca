/*
 * Starts MainActivity under Robolectric on a 360×640 dp screen with native graphics, while a game
 * server on port 80 answers from the sample data file. With -Dscreen it then switches to that
 * drawer position. It prints every text in the window's view tree and saves a PNG of the window.
 * The finally block stops the server whatever fails in between.
 */
package bw.game.sports;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gameserver.GameServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs MainActivity against the game-server stand-in on its sample data,
 * prints what the screen shows and writes target/screen.png. -Dscreen=N opens drawer position N instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 80 is fixed, and if it is taken the constructor throws before the try, so there is
        // no server to stop.
        GameServer server = new GameServer(80, "stubs/server/game-data.txt");
        try {
            AppTestBase.countTasks();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestBase.settle();
            // The empty default means -Dscreen was not given; a value that is not a number makes
            // parseInt throw NumberFormatException.
            String screen = System.getProperty("screen", "");
            if (!screen.isEmpty()) {
                activity.selectItem(Integer.parseInt(screen));
                AppTestBase.settle();
            }

            View decor = activity.getWindow().getDecorView();
            System.out.println("The screen shows:");
            for (String text : AppTestBase.texts(decor)) {
                System.out.println("  " + text);
            }
            // The bitmap takes the decor's laid-out size, and createBitmap throws if either side
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }
}
