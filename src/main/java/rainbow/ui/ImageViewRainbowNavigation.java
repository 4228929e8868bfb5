package rainbow.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.view.ImageViewFocus;
import rainbow.config.AppConfig;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.StringMatcher;

/**
 * view 焦点监听
 *
 */
public class ImageViewRainbowNavigation extends ImageViewFocus {

	public ImageViewRainbowNavigation(Context context) {
		super(context);
	}

	public ImageViewRainbowNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewRainbowNavigation(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
		// Both gaining and losing focus count as a user action.
		AppConfig.navigationFragment.resetTabs();
		super.onFocusChanged(gainFocus, direction, rect);
		if (gainFocus) {
			FocusHelper.applyFocusLinks(this);
			// Prefetches only when textCache holds an entry for this view id that does not match
			// the current page id. Only the part before the first comma is used: "a,b" prefetches "a",
			// and a value without a comma is used whole.
			if (AppConfig.textCache.containsKey(this.getId())
					&& !StringMatcher.matches(AppConfig.currentPageId, AppConfig.textCache
					.get(this.getId()))) {
				String[] params = AppConfig.textCache.get(this.getId()).split(
						",");
				AppConfig.indexFragment.selectPage(params[0]);
			}
		} else {
			// Remembered on loss so that focus can be linked back to this view later.
			FocusHelper.rememberFocus(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KeyEventDispatcher.dispatch(this, event);
		return super.onKeyDown(keyCode, event);
	}
}
