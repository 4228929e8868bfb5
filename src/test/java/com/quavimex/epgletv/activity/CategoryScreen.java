package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvonix.config.AppConfig;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.StandIn;

/** Shared steps of the category screen tests: open a screen at a tab, find a row, check the player intent. */
final class CategoryScreen {
    private CategoryScreen() {
    }

    /**
     * The screen at tab "flags", against the stand-in, out of touch mode as on the box, its window focused
     * (so remote keys arrive). Under Robolectric the window is attached after onResume, which then gives
     * the first tab the focus: a test reaches another tab with the D-pad.
     */
    static <T extends CategoryActivity> T open(Class<T> screen, int flags) throws Exception {
        // androidx.test's registry is on the test run's class path only (not the compile one).
        ((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null)).setInTouchMode(false);
        com.config.AppConfig.needScreenInit = true;
        AppConfig.serverUrl = StandIn.URL;
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra("flags", flags)).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Something over part of the screen (a dialog) pauses and resumes it without stopping it. */
    static void pauseWithoutStop(CategoryActivity screen) {
        Instrumentation in = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnResume(screen);
    }

    /**
     * The row showing this text in the container's page, once it has arrived (bounded wait: the request
     * pools are shared with the tests before, whose requests may still be running).
     */
    static View awaitRow(CategoryActivity screen, int containerId, String text) throws Exception {
        for (int i = 0; i < 2400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup rows = (ViewGroup) screen.findViewById(containerId).findViewById(R.id.linear_list_items);
            for (int j = 0; rows != null && j < rows.getChildCount(); j++) {
                if (((TextView) rows.getChildAt(j)).getText().toString().startsWith(text)) {
                    return rows.getChildAt(j);
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The player was started for this song, with the address the server gives for it (getsong's url): flags 4
     * with the item, or flags 1 with a song record. Returns the player's intent.
     */
    static Intent assertPlays(CategoryActivity screen, String songId) {
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.quavimex.epgletv.activity.ActivityPlay", play.getComponent().getClassName());
        String url = StandIn.URL + "media/" + songId + ".wav";
        if (play.getIntExtra("flags", 0) == 4) {
            DataSet item = (DataSet) play.getSerializableExtra("MusicBean");
            assertEquals(songId, String.valueOf(item.getItemId()));
            assertEquals(url, item.getUrl());
        } else {
            assertEquals(1, play.getIntExtra("flags", 0));
            DataRecord record = (DataRecord) play.getSerializableExtra("ImageBean");
            assertEquals(songId, record.getId());
            assertEquals(url, record.getContent());
        }
        return play;
    }
}
