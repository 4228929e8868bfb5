/*
 * Draws a key of an on-screen search keyboard: a RelativeLayout holding one centred single-line
 * label. On focus gain it grows by 10 scaled units on every side, takes the focused key
 * background, turns the label white and uses the larger text size; on loss it reverses each step.
 * On focus changes the label size is taken from dimension resources, and ids 35 and 36 use their
 * own pair of sizes.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.AppConfig;
import com.quavimex.epgletv.activity.R;

import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.player.KeyHandler;

public class SearchKeyView extends RelativeLayout {
    TextView label;
    KeyHandler searchListener;
    public SearchKeyView(Context context) {
        super(context);
        initViews(context);
    }
    /**
     * No text size or background is set here, so both stay at their defaults until the first focus
     * change or a setTextSize call.
     */
    private void initViews(Context context){
        label = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        label.setLayoutParams(params);
        label.setSingleLine(true);
        label.setTextColor(Color.parseColor("#9bcfff"));
        label.setGravity(Gravity.CENTER);
        addView(label);
    }

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The parent must give FrameLayout.LayoutParams; they are changed in place and applied
        // once after either branch.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if(gainFocus){
			FocusHelper.applyFocusLinks(this, false, false, false, false);
        	if(searchListener != null){
        		searchListener.hide();
        	}
            // Margins move back by 10 and width and height grow by 20, so the key grows equally on
            // all sides; widthScale 1.5 gives 15 and 30 px. Height also uses widthScale.
            params.leftMargin -= (int) (10*AppConfig.widthScale);
            params.topMargin -= (int) (10*AppConfig.widthScale);
            params.width += (int) (20 * AppConfig.widthScale);
            params.height += (int) (20 * AppConfig.widthScale);
            this.setBackgroundResource(R.drawable.pic_key_focus);
            label.setTextColor(Color.WHITE);
            // Keys with id 35 and 36 use a different text size
            if(getId() != 35 && getId() != 36){
                setTextSize(getContext().getResources().getDimension(R.dimen.size_keybord3));
            }else{
                setTextSize(getContext().getResources().getDimension(R.dimen.size_keybord4));
            }
        }else{
			FocusHelper.rememberFocus(this);
            // Adds back exactly the truncated amounts removed on gain.
            params.leftMargin += (int) (10*AppConfig.widthScale);
            params.topMargin += (int) (10*AppConfig.widthScale);
            params.width -= (int) (20 * AppConfig.widthScale);
            params.height -= (int) (20* AppConfig.widthScale);
            label.setTextColor(Color.parseColor("#9bcfff"));
            if(getId() != 35 && getId() != 36){
                setTextSize(getContext().getResources().getDimension(R.dimen.size_keybord1));
            }else{
                setTextSize(getContext().getResources().getDimension(R.dimen.size_keybord2));
            }
            setBackgroundResource(R.drawable.pic_key);
        }
        setLayoutParams(params);
	}

    public void setText(String text){
        label.setText(text);
    }
    public void setTextColor(String color){

    }
    public void setTextColor(int color){

    }
    /**
     * The size is applied in pixels.
     */
    public void setTextSize(float size){
        // Resources.getDimension already returns pixels, so the PX unit keeps the value from being
        // scaled a second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dispatcher sees every key-down first; the result still comes from default handling.
		KeyEventDispatcher.dispatch(this, event);
		return super.onKeyDown(keyCode, event);
    }
	/**
	 * Optional; when set, its hide runs whenever this key gains focus.
	 */
	public void setInterfaceSearch(KeyHandler searchViewListener) {
		this.searchListener = searchViewListener;
	}
}
