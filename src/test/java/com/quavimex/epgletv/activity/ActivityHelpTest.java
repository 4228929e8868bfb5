package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvonix.fragment.HelpPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Remote;

/** The help pages: OK on the arrows (reached with the D-pad) turns them, wrapping at both ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityHelpTest {

    private static int page(ActivityHelp help) {
        return ((HelpPageFragment) help.getSupportFragmentManager().findFragmentById(R.id.linear_help)).getPage();
    }

    @Test
    public void arrowsTurnThePagesAndBackCloses() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().windowFocusChanged(true).get();
        TextView text = (TextView) help.findViewById(R.id.tv_page);
        assertEquals(1, page(help));
        assertEquals("1/7页", text.getText().toString());

        // From the back icon down to the left arrow: OK goes back from page 1 to page 7.
        Remote.press(help, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(help.prevButton.hasFocus());
        Remote.press(help, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(7, page(help));
        assertEquals("7/7页", text.getText().toString());

        // LEFT from the left arrow wraps to the right arrow: OK goes from page 7 to 1, then 2.
        Remote.press(help, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(help.nextButton.hasFocus());
        Remote.press(help, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, page(help));
        assertEquals("2/7页", text.getText().toString());

        Remote.press(help, KeyEvent.KEYCODE_BACK);
        assertTrue(help.isFinishing());
    }
}
