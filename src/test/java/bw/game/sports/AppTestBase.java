package bw.game.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bw.game.sports.util.SessionManager;

import gameserver.GameServer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the game-server stand-in once, then MainActivity for each test, and runs its tasks to the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GameServer server;
    protected MainActivity activity;

    /** The app's classes that reached a server on the main thread, which a device's strict mode refuses. */
    private static final Set<String> mainThreadNetwork = Collections.synchronizedSet(new HashSet<>());

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkConnect(String host, int port) {
                if (Looper.getMainLooper().isCurrentThread()) {
                    for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                        String name = frame.getClassName().replaceAll("\\$.*", "");
                        if (name.startsWith("bw.game.sports.") && !name.endsWith("AppTestBase") && !name.endsWith("JSONParser")) {
                            mainThreadNetwork.add(name.substring(name.lastIndexOf('.') + 1));
                            return;
                        }
                    }
                }
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
    }

    /** The tasks handed to AsyncTask that have not finished yet; guarded by itself. */
    private static final int[] unfinished = {0};

    @Before
    public void startServer() throws Exception {
        countTasks();
        if (server == null) {
            server = new GameServer(80, "stubs/server/game-data.txt", "src/test/resources/test-data.txt");
        }
        server.requests.clear();
        mainThreadNetwork.clear();
    }

    /** Starts the app for the user with this session id and runs the first screen's tasks to the end. */
    protected void start(String userId) throws InterruptedException {
        new SessionManager(RuntimeEnvironment.getApplication()).setId(userId);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    protected void start() throws InterruptedException {
        start("0");
    }

    /** Hands every AsyncTask to AsyncTask's own serial executor, as execute() does, counting those not finished yet. */
    public static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            synchronized (unfinished) {
                unfinished[0]++;
            }
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    synchronized (unfinished) {
                        unfinished[0]--;
                        unfinished.notifyAll();
                    }
                }
            });
        });
    }

    /** Runs the main looper until every task handed to AsyncTask has finished and nothing is left to do. */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            synchronized (unfinished) {
                if (unfinished[0] > 0) {
                    // woken when a task finishes; its result is then on the main looper
                    unfinished.wait(100);
                    continue;
                }
            }
            if (main.isIdle()) {
                return;
            }
        }
    }

    protected void open(int position) throws InterruptedException {
        activity.selectItem(position);
        settle();
    }

    /** Opens the match list and picks the match in that list row, in the game mode of that button. */
    protected void pickMatch(int index, int modeButton) throws InterruptedException {
        open(1);
        click(row(content(), index).findViewById(R.id.btn_pick));
        click(ShadowDialog.getLatestDialog().findViewById(modeButton));
    }

    protected void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    protected void clickAlert(int which) throws InterruptedException {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    protected String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected View content() {
        return activity.findViewById(R.id.content_frame);
    }

    protected Fragment fragment() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** The number of rows in the list (R.id.layout) of a screen or tab. */
    protected int rows(View view) {
        return ((LinearLayout) view.findViewById(R.id.layout)).getChildCount();
    }

    protected View row(View view, int index) {
        return ((LinearLayout) view.findViewById(R.id.layout)).getChildAt(index);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The requests the game server had since the test started, as "METHOD KEY". */
    protected List<String> requests() {
        return new ArrayList<>(server.requests);
    }

    /** Whether that class of the app (or one inside it) reached a server on the main thread since the test started. */
    protected boolean onMainThread(String className) {
        return mainThreadNetwork.contains(className);
    }

    /** Every text that the view and its children show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            texts.add("(page " + ((WebView) view).getUrl() + ")");
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
