package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.fenvonix.model.DataRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.Remote;

/** The error page: the message of its record; OK on the back icon or BACK closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityErrorTest {

    private static ActivityError open() {
        DataRecord record = new DataRecord("0", "", "", "", "", 0, 0, 0, 0);
        record.setMessage("服务暂不可用");
        Intent intent = new Intent().putExtra("ImageBean", record);
        return Robolectric.buildActivity(ActivityError.class, intent).setup().windowFocusChanged(true).get();
    }

    @Test
    public void showsTheRecordsMessageAndOkOrBackCloses() {
        ActivityError error = open();
        assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("服务暂不可用", error.findViewById(R.id.img_error).getContentDescription());

        // The first D-pad key leaves touch mode; OK then clicks the focused back icon.
        Remote.press(error, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(error.isFinishing());

        ActivityError again = open();
        Remote.press(again, KeyEvent.KEYCODE_BACK);
        assertTrue(again.isFinishing());
    }
}
