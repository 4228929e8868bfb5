/*
 * Exercises ActivityPhone, a form built from the server page named by the intent's data extra,
 * using only remote keys under Robolectric. open builds the activity out of touch mode, waits for
 * the four children of R.id.frame_content and walks focus down to phoneInput. The tests then type
 * digits, submit with the iwant button and check how the form reacts. A valid number hides both
 * buttons, makes the input unfocusable and moves focus to the back button. A short number is
 * refused with a toast and the submit button stays visible.
 */
package com.quavimex.epgletv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testsupport.Remote;
import testsupport.StandIn;

/** The phone-number form the stand-in's page describes, typed with the remote and submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityPhoneTest {
    @Rule
    public StandIn server = new StandIn();

    /** The page built (background, input and two buttons), the input reached with the D-pad. */
    private static ActivityPhone open() throws Exception {
        // A remote-only box is never in touch mode.
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        // windowFocusChanged(true) gives the window focus, so D-pad presses move focus between the
        // views.
        ActivityPhone phone = Robolectric.buildActivity(ActivityPhone.class,
                new Intent().putExtra("data", "phone/page")).setup().windowFocusChanged(true).get();
        // The form is built from the server's page after setup, so the test waits until the
        // background, the input and the two buttons all exist before it moves focus.
        ActivityWelcomeTest.await(() -> ((ViewGroup) phone.findViewById(R.id.frame_content)).getChildCount() == 4);
        // DOWN from the back button (top left) reaches the input.
        for (int i = 0; i < 2 && !phone.phoneInput.hasFocus(); i++) {
            Remote.press(phone, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // The test fails if two DOWN presses did not reach the input.
        assertTrue(phone.phoneInput.hasFocus());
        return phone;
    }

    @Test
    public void aTypedNumberIsSubmittedAndShown() throws Exception {
        ActivityPhone phone = open();
        // Twelve digits are typed: 1 3 8 1 2 3 4 5 6 7 8 9.
        Remote.press(phone, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_1,
                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9);
        // Down to the delete button: OK takes the last digit off.
        Remote.press(phone, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // The twelve digits 138123456789, minus the deleted final 9, leave the eleven-digit
        // 13812345678.
        assertEquals("13812345678", phone.phoneInput.getText().toString());

        // RIGHT from the delete button reaches the submit button.
        Remote.press(phone, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.phone_btn_iwant, Remote.focused(phone).getId());
        Remote.press(phone, KeyEvent.KEYCODE_DPAD_CENTER);
        // The submission goes through the server, so the test waits for the submit button to
        // disappear.
        ActivityWelcomeTest.await(() -> phone.findViewById(R.id.phone_btn_iwant).getVisibility() == View.GONE);
        assertEquals(View.GONE, phone.findViewById(R.id.phone_btn_cancel).getVisibility());
        assertFalse(phone.phoneInput.isFocusable());
        assertTrue(phone.findViewById(R.id.btn_help_back).hasFocus());

        Remote.press(phone, KeyEvent.KEYCODE_BACK);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void otherTextIsRefusedByTheServer() throws Exception {
        ActivityPhone phone = open();
        // Only 123 is typed; DOWN reaches delete, RIGHT reaches submit, and OK sends the short
        // text, which the server refuses.
        Remote.press(phone, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        ActivityWelcomeTest.await(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the submit button stays visible, so the number can be corrected and sent
        // again.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.phone_btn_iwant).getVisibility());
    }
}
