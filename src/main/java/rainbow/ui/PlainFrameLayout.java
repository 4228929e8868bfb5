/*
 * A FrameLayout built from a Context only, adding no behavior.
 */
package rainbow.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class PlainFrameLayout extends FrameLayout {
	public PlainFrameLayout(Context context) {
		super(context);
	}
}
