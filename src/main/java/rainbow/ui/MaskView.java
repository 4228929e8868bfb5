package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Bottom layer of a poster: a plain placeholder colour that shows until the image above it loads.
 */
public class MaskView extends View {
	public MaskView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#3b3566"));
	}
}
