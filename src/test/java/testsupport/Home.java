package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import rainbow.config.AppConfig;
import rainbow.dispatch.Navigator;

/**
 * Brings MainActivity up the way the program does (with the stand-in running): setup(), then idle the main
 * looper and let the app's HTTP threads answer, advancing the looper clock so posted delays and animations
 * run, until the home screen is released (the watermark shows after the setting bar's animation).
 */
public final class Home {
    private Home() {
    }

    /** Starts MainActivity and settles until {@link #released} or the bound; returns the controller either way. */
    public static ActivityController<MainActivity> open(long timeoutMillis) {
        final ActivityController<MainActivity> controller = start();
        settle(() -> released(controller.get()), timeoutMillis);
        return controller;
    }

    /** Fresh start state, then MainActivity created, started and resumed; the start requests are under way. */
    public static ActivityController<MainActivity> start() {
        resetStatics();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The last step of the start: the setting bar and the watermark are shown. */
    public static boolean released(MainActivity activity) {
        return activity.findViewById(R.id.img_mark).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.rela_setting).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the main looper, 50 ms of its clock per step, with a short real pause for background threads,
     * until done holds or timeoutMillis of real time pass. Returns whether done held.
     */
    public static boolean settle(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the main looper's clock forward in 16 ms frames and draws the window each frame, as the device
     * does: a ViewPager's page scroll (and so which tiles are where) only moves on when the window is drawn.
     */
    public static void frames(android.app.Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * The app keeps its start state in static fields, which outlive one test in the same JVM: put back
     * the values a fresh process starts with for what the start path reads.
     */
    public static void resetStatics() {
        // The timed loops of an earlier test would poll on into this one.
        try {
            Loops.stopAll();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Server messages: the queue, its flags, and what holds it back (an open web page or player).
        AppConfig.pendingItems.clear();
        AppConfig.messageSending = false;
        AppConfig.isPlaying = false;
        AppConfig.currentMessage = null;
        AppConfig.webDialog = null;
        AppConfig.player = null;
        AppConfig.extraParams.clear();
        AppConfig.totalCount = 0;
        AppConfig.deletedRow = 0;
        AppConfig.isOnline = false;
        AppConfig.isFirstRun = false;
        AppConfig.isRefreshing = false;
        AppConfig.isVisible = true;
        AppConfig.isLocked = false;
        com.config.AppConfig.needScreenInit = true;
        AppConfig.isDebug = false;
        AppConfig.isPaused = false;
        AppConfig.pendingLoads.clear();
        AppConfig.loadedPages.clear();
        AppConfig.listenerMap.clear();
        AppConfig.iconCache.clear();
        AppConfig.baseUrl = null;
        AppConfig.netErrorDialog = null;
        // The version check and the download dialog, read by the dialogs that close them.
        AppConfig.versionCheckDialog = null;
        AppConfig.downloadDialog = null;
        // The last key and the view focus left, which FocusHelper links a newly focused view back to.
        AppConfig.lastKeyCode = 0;
        AppConfig.lastId = null;
        // Search results and a song list's songs, which the list screens show from the cache when set.
        AppConfig.cachedMessages.clear();
        AppConfig.cachedAds.clear();
        AppConfig.bannerLoader = null;
        // What a list hands the player it opens (the player takes and clears currentInfo).
        AppConfig.currentInfo = null;
        AppConfig.searchList = null;
        // Navigator's "...Shown" flags keep a screen from opening twice.
        for (java.lang.reflect.Field f : Navigator.class.getFields()) {
            if (f.getType() == boolean.class && f.getName().endsWith("Shown")
                    && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setBoolean(null, false);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
