/*
 * A FrameLayout that, on touchscreen devices, turns touch gestures into D-pad key events and runs
 * each as a KeyEventTask on ImageExecutor. The touch-down position is stored in downX and downY
 * and compared with the position at release or cancel. On other devices, touches go to the default
 * FrameLayout handling.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velrelor.ImageExecutor;
import rainbow.config.AppConfig;
import rainbow.task.KeyEventTask;

public class FrameLayoutTop extends FrameLayout {
	float downX = 0;
	float downY = 0;

	public FrameLayoutTop(Context context) {
		super(context);
	}

	public FrameLayoutTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutTop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	/**
	 * Only delegates to FrameLayout, with no change to key handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	// A short tap acts as the OK key; a swipe acts as the D-pad key of its main direction.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// Touches become key events only on a touchscreen. Otherwise the default touch handling
		// applies.
		if (AppConfig.hasTouchscreen) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				float offsetX = event.getX() - downX;
				float offsetY = event.getY() - downY;
				// Within 30 px on both axes counts as a tap. For example, offsets (10, -20) send
				// the centre key.
				if ((Math.abs(offsetX) <= 30) && (Math.abs(offsetY) <= 30)) {
					ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_CENTER));
				} else if (offsetX >= 0) {
					if (offsetY >= 0) {
						if (offsetX > offsetY && offsetX > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_RIGHT));
						} else if (offsetY > offsetX && offsetY > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_DOWN));
						}
					} else {
						float offsetUp = -offsetY;
						if (offsetX > offsetUp && offsetX > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_RIGHT));
						} else if (offsetUp > offsetX && offsetUp > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_UP));
						}
					}
				} else {
					float offsetLeft = -offsetX;
					if (offsetY >= 0) {
						if (offsetLeft > offsetY && offsetLeft > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_LEFT));
						} else if (offsetY > offsetLeft && offsetY > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_DOWN));
						}
					} else {
						float offsetUp = -offsetY;
						if (offsetLeft > offsetUp && offsetLeft > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_LEFT));
						} else if (offsetUp > offsetLeft && offsetUp > 30) {
							ImageExecutor.executeFourth(new KeyEventTask(KeyEvent.KEYCODE_DPAD_UP));
						}
					}
				}
			}
		} else {
			handled = super.onTouchEvent(event);
		}
		// On a touchscreen, every touch event is reported as handled.
		return handled;
	}

}
