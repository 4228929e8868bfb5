/*
 * Shows one song row whose only control is an add button, with number, song and singer texts. The
 * row's own focus callback is empty; the add button reports to onFocusChange, which enlarges,
 * whitens and scrolls the row while the button has focus and reverses all of it on loss. bind
 * fills the texts and ends with refreshMarquee, which scrolls the name only while the add button
 * holds focus.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.ViewEventListener;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.MonthFormatter;

public class MusicAddItemView extends FrameLayout implements View.OnFocusChangeListener {
	TextViewMarquee nameText;

	TextView singerText;
	TextView numText;
	Button addButton;

	ImageView bgImage;
	ImageView bottomImage;

	ViewEventListener bitmapManage;

	public MusicAddItemView(Context context, ViewEventListener btManager) {
		super(context);
		bitmapManage = btManager;
		initViews(context);
	}

	private void initViews(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.fragment_list_item_add, null);
		bgImage = (ImageView) v.findViewById(R.id.img_item_bg);
		addButton = (Button) v.findViewById(R.id.img_add);
		nameText = (TextViewMarquee) v.findViewById(R.id.tv_name);
		singerText = (TextView) v.findViewById(R.id.tv_singer);
		numText = (TextView) v.findViewById(R.id.tv_num);
		singerText.setTextColor(Color.parseColor("#b7b0d9"));
		nameText.setTextColor(Color.parseColor("#b7b0d9"));
		numText.setTextColor(Color.parseColor("#b7b0d9"));
		bottomImage = (ImageView) v.findViewById(R.id.img_item_bottom);
		addButton.setOnFocusChangeListener(this);

		addView(v);
	}

	/**
	 * Always stops first so an unfocused row ends up still; scrolling restarts only when the add
	 * button holds focus.
	 */
	public void refreshMarquee() {
		nameText.stopScroll();
		if (addButton.isFocused()) {
			nameText.restartScroll();
		}
	}

	public void bind(String song, String singer, int pos) {
		// The number column shows MonthFormatter.formatMonth of the position exactly as given.
		this.numText.setText(MonthFormatter.formatMonth(pos));
		this.nameText.setText(song);
		this.nameText.setHandler(rainbow.config.AppConfig.handler);
		this.singerText.setText(singer);
		// Called last so the marquee acts on the new text and handler.
		this.refreshMarquee();
	}

	/**
	 * Empty, so focus on the row itself has no visual effect; the add button's listener does that
	 * work.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

	}

	@Override
	public void onFocusChange(View v, boolean gainFocus) {
		if (gainFocus) {
			FocusHelper.applyFocusLinks(this, false, false, false, false);
			FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
			// Grows by 28 scaled units and shifts up by 14, keeping the row centred; with
			// heightScale 1.5 that is +42 and -21 pixels.
			lp.height += (int) (28*AppConfig.heightScale);
			lp.topMargin -= (int) (14*AppConfig.heightScale);
			setLayoutParams(lp);
			bgImage.setVisibility(View.VISIBLE);
			bottomImage.setVisibility(View.GONE);
			singerText.setTextColor(Color.WHITE);
			nameText.setTextColor(Color.WHITE);
			nameText.setColor(Color.WHITE);
			numText.setTextColor(Color.WHITE);
			nameText.restartScroll();
		} else {
			// The loss branch stops scrolling, records focus and undoes each size and color change
			// made on gain.
			nameText.stopScroll();
			FocusHelper.rememberFocus(this);
			FrameLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
			lp.height -= (int) (28*AppConfig.heightScale);
			lp.topMargin += (int) (14*AppConfig.heightScale);
			setLayoutParams(lp);
			bgImage.setVisibility(View.GONE);
			singerText.setTextColor(Color.parseColor("#b7b0d9"));
			nameText.setTextColor(Color.parseColor("#b7b0d9"));
			numText.setTextColor(Color.parseColor("#b7b0d9"));
			bottomImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dispatcher gets each key-down before FrameLayout handles it.
		KeyEventDispatcher.dispatchKey(this, event);
		return super.onKeyDown(keyCode, event);
	}

}
