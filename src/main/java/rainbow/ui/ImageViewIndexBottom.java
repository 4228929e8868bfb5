/*
 * A ButtonBase that applies FocusHelper's focus links when it gains focus and has FocusHelper
 * remember it when it loses focus. Each key-down is first passed to KeyEventDispatcher, and then
 * the base class handles it and its result is returned.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.view.ButtonBase;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;

/**
 * view 焦点监听
 * 
 */
public class ImageViewIndexBottom extends ButtonBase {

	public ImageViewIndexBottom(Context context) {
		super(context);
	}

	public ImageViewIndexBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewIndexBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
		// The base focus handling runs first, and the FocusHelper calls run after it.
		super.onFocusChanged(gainFocus, direction, rect);
		if (gainFocus) {
			FocusHelper.applyFocusLinks(this);
		} else {
			FocusHelper.rememberFocus(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KeyEventDispatcher.dispatch(this, event);
		return super.onKeyDown(keyCode, event);
	}
}
