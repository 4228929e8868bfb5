/*
 * Shows one history row, a name and a date, and changes its look when the row itself gains or
 * loses focus. bind fills both texts and restarts the name's marquee if the row already has focus.
 * onFocusChanged enlarges and whitens the row on gain and reverses exactly that on loss. Key
 * presses reach KeyEventDispatcher before normal FrameLayout handling.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;

public class HistoryItemView extends FrameLayout {
    TextViewMarquee nameText;
    TextView dateText;
    ImageView bgImage;
    ImageView bottomImage;

    ViewEventListener bitmapManage;

    public HistoryItemView(Context context, ViewEventListener btManage) {
        super(context);
        bitmapManage = btManage;
        initViews(context);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_history, null);
        bgImage = (ImageView) v.findViewById(R.id.img_item_bg);
        nameText = (TextViewMarquee) v.findViewById(R.id.tv_name);
        dateText = (TextView) v.findViewById(R.id.tv_date);
        // Both texts start in the unfocused color; onFocusChanged switches them to white and back.
        dateText.setTextColor(Color.parseColor("#b7b0d9"));
        nameText.setTextColor(Color.parseColor("#b7b0d9"));

        bottomImage = (ImageView) v.findViewById(R.id.img_item_bottom);

        addView(v);
    }

    public void bind(String name, String time) {
        nameText.setText(name);
        dateText.setText(time);
        // The marquee handler is set again on each bind, and scrolling restarts only for a row
        // that already holds focus.
        nameText.setHandler(rainbow.config.AppConfig.handler);
        if (isFocused()) {
            nameText.restartScroll();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            FocusHelper.applyFocusLinks(this);

            nameText.restartScroll();
            // The cast needs the parent to give out FrameLayout.LayoutParams. Height grows by 28
            // scaled units and the top moves up by half that, so the row grows evenly above and
            // below; with heightScale 1.5 that is +42 and -21 pixels.
            FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            lp.height += (int) (28*AppConfig.heightScale);
            lp.topMargin -= (int) (14*AppConfig.heightScale);
            this.setLayoutParams(lp);
            bgImage.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.GONE);
            dateText.setTextColor(Color.WHITE);
            nameText.setTextColor(Color.WHITE);
        } else {
            FocusHelper.rememberFocus(this);
            nameText.stopScroll();
            FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
            // Exact reverse of the gain branch, so the row returns to its laid-out size only while
            // gains and losses alternate.
            lp.height -= (int) (28*AppConfig.heightScale);
            lp.topMargin += (int) (14*AppConfig.heightScale);
            this.setLayoutParams(lp);
            bgImage.setVisibility(View.GONE);
            dateText.setTextColor(Color.parseColor("#b7b0d9"));
            nameText.setTextColor(Color.parseColor("#b7b0d9"));
            bottomImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dispatcher sees every key-down first; its result is ignored and FrameLayout's own
        // result is returned.
        KeyEventDispatcher.dispatchKey(this, event);
        return super.onKeyDown(keyCode, event);
    }
}
