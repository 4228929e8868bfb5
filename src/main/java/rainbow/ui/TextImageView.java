/*
 * Draws a text centred over an optional background image, both filling a frame whose width follows
 * the text length. The background is added before the text, so the text is drawn on top, and
 * neither child can take focus. setText recomputes both widths before setting the text, and
 * setVBgVisibility shows or hides the background, which starts hidden.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.view.FrameLayoutBase;
import com.quavimex.epgletv.activity.R;

public class TextImageView extends FrameLayoutBase {
    TextView textView;
    ImageView backgroundView;

    /**
     * Kept as fields so setText can change their width and apply them again.
     */
    FrameLayout.LayoutParams fLp = null;
    FrameLayout.LayoutParams vLp = null;

    public TextImageView(Context context) {
        super(context);
        init(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        fLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        vLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundView = new ImageView(context);
        textView = new TextView(context);
        backgroundView.setLayoutParams(fLp);
        textView.setLayoutParams(vLp);
        backgroundView.setFocusable(false);
        textView.setFocusable(false);
        textView.setGravity(Gravity.CENTER);
        backgroundView.setBackgroundResource(R.drawable.pic_tv_bg);
        // Stays hidden until setVBgVisibility makes it visible.
        backgroundView.setVisibility(View.GONE);
        addView(backgroundView);
        addView(textView);
    }

    public void setText(String s) {
        // Width is 33 scaled units per character; 4 characters at widthScale 1.5 give (int)(4 * 33
        // * 1.5) = 198 pixels. s must not be null because its length is read, and the height stays
        // MATCH_PARENT.
        int w = (int) (s.length() * 33 * AppConfig.widthScale);
        fLp.width = w;
        vLp.width = w;
        backgroundView.setLayoutParams(fLp);
        textView.setLayoutParams(vLp);
        textView.setText(s);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Accepts any string Color.parseColor understands and throws on any other.
     */
    public void setTextColor(String color) {
        textView.setTextColor(Color.parseColor(color));
    }

    /**
     * Size is taken in scaled pixels (sp).
     */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setVBgVisibility(int visibility) {
        backgroundView.setVisibility(visibility);
    }
}
