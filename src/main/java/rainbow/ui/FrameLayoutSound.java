/*
 * A two-option toggle between player channels 0 and 1, drawn as two overlapping image buttons with
 * text labels on top. Clicking an image calls AppConfig.player.setChannel and, when that returns
 * true, redraws both images and recolours the labels. Images are set through imageSetter, which
 * setInterfaceWindow provides. Focus handling does nothing until then, while onClick and setBg use
 * imageSetter directly. A focused image grows by 4 px each way and shrinks back when focus is
 * lost, and unfocusView and setSelect run that same path without moving real focus.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.listener.ViewEventListener;
import com.view.FrameLayoutBase;
import com.quavimex.epgletv.activity.R;

import rainbow.config.AppConfig;

/**
 * Two-option sound mode toggle. selectedMode is 0 or 1, the same values passed to
 * player.setChannel and read from getChannel.
 */
public class FrameLayoutSound extends FrameLayoutBase implements View.OnClickListener, View.OnFocusChangeListener {
	TextView tvYuanChang = null;
	TextView tvBanZhou = null;
	ImageView ivYuanChang = null;
	ImageView ivBanZhou = null;
	int selectedMode = 0;
	ViewEventListener imageSetter;
	/**
	 * Kept so that setOnKeyListener can put the listener on both images.
	 */
	OnKeyListener keyListener = null;
	public FrameLayoutSound(Context context) {
		super(context);
		buildViews(context);
	}

	public FrameLayoutSound(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildViews(context);
	}

	public FrameLayoutSound(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildViews(context);
	}

	/**
	 * The buttons overlap: the first label spans 0 to 64 units and the second starts at 58. The
	 * selected image and label are brought to the front so they draw over the shared strip.
	 */
	private void updateTextColors() {
		if (selectedMode == 0) {
			ivYuanChang.bringToFront();
			tvYuanChang.bringToFront();
			tvYuanChang.setTextColor(Color.parseColor("#5b72e4"));
			tvBanZhou.setTextColor(Color.parseColor("#b5c4fb"));
		} else {
			ivBanZhou.bringToFront();
			tvBanZhou.bringToFront();
			tvBanZhou.setTextColor(Color.parseColor("#5b72e4"));
			tvYuanChang.setTextColor(Color.parseColor("#b5c4fb"));
		}
	}

	private void buildViews(Context context) {
		LayoutParams params;

		this.tvYuanChang = new TextView(context);
		// The label boxes are larger than their images, so each image sits inside its label's area
		// and the text is centred over it.
		params = new LayoutParams((int) (64 * com.config.AppConfig.widthScale), (int) (48 * com.config.AppConfig.heightScale));
		tvYuanChang.setLayoutParams(params);
		tvYuanChang.setGravity(Gravity.CENTER);
		tvYuanChang.setTextColor(Color.WHITE);
		tvYuanChang.setText("原唱");
		this.ivYuanChang = new ImageView(context);
		params = new LayoutParams((int) (60 * com.config.AppConfig.widthScale), (int) (44 * com.config.AppConfig.heightScale));
		params.leftMargin = (int) (2 * com.config.AppConfig.heightScale);
		params.topMargin = (int) (2 * com.config.AppConfig.heightScale);
		ivYuanChang.setLayoutParams(params);
		ivYuanChang.setId(R.id.img_yc);
		ivYuanChang.setNextFocusLeftId(R.id.img_yd);
		ivYuanChang.setNextFocusRightId(R.id.img_bz);
		ivYuanChang.setScaleType(ImageView.ScaleType.FIT_XY);
		ivYuanChang.setFocusable(true);
		ivYuanChang.setOnFocusChangeListener(this);
		ivYuanChang.setFocusableInTouchMode(true);

		this.tvBanZhou = new TextView(context);
		params = new LayoutParams((int) (64 * com.config.AppConfig.widthScale), (int) (48 * com.config.AppConfig.heightScale));
		params.leftMargin = (int) (58 * com.config.AppConfig.widthScale);
		tvBanZhou.setLayoutParams(params);
		tvBanZhou.setGravity(Gravity.CENTER);
		tvBanZhou.setTextColor(Color.WHITE);
		tvBanZhou.setText("伴奏");

		this.ivBanZhou = new ImageView(context);
		params = new LayoutParams((int) (54 * com.config.AppConfig.widthScale), (int) (38 * com.config.AppConfig.heightScale));
		params.leftMargin = (int) (59 * com.config.AppConfig.heightScale);
		params.topMargin = (int) (5 * com.config.AppConfig.heightScale);
		ivBanZhou.setLayoutParams(params);
		ivBanZhou.setScaleType(ImageView.ScaleType.FIT_XY);
		ivBanZhou.setFocusable(true);
		ivBanZhou.setId(R.id.img_bz);
		ivBanZhou.setNextFocusLeftId(R.id.img_yc);
		ivBanZhou.setOnFocusChangeListener(this);
		ivBanZhou.setFocusableInTouchMode(true);

		// Images are added before labels, so the text draws over the images.
		this.addView(ivYuanChang);
		this.addView(ivBanZhou);
		this.addView(tvYuanChang);
		this.addView(tvBanZhou);
		ivYuanChang.setOnClickListener(this);
		ivBanZhou.setOnClickListener(this);
	}

	/**
	 * Grows the view by width and height and moves its margins back by half of each, keeping it
	 * centred. For width 4, leftMargin goes down by 2 and width goes up by 4. Calling it with -4
	 * undoes that, so each gain must be matched by one loss or the size drifts by 4 each time.
	 */
	private void resizeFocus(View v, int width, int height) {
		LayoutParams params = (LayoutParams) v.getLayoutParams();
		params.topMargin -= height / 2;
		params.leftMargin -= width / 2;
		params.width += width;
		params.height += height;
		v.setLayoutParams(params);
	}

	/**
	 * Runs the focus-loss handling (shrink and unfocused image) on the view with this id without
	 * changing real focus.
	 */
	public void unfocusView(int id) {
		View v = findViewById(id);
		onFocusChange(v, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_yc :
				// The mode changes only when it differs from the current one and setChannel
				// returns true. Only the images swap: the clicked button keeps its focus size.
				if (AppConfig.player != null && selectedMode != 0) {
					if (AppConfig.player.setChannel(0)) {
						selectedMode = 0;
						imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz);
						imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc_focus_select);
						updateTextColors();
					}
				}
				break;
			case R.id.img_bz :
				if (AppConfig.player != null && selectedMode != 1) {
					if (AppConfig.player.setChannel(1)) {
						selectedMode = 1;
						imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc);
						imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz_focus_select);
						updateTextColors();
					}
				}
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (imageSetter == null) {
			return;
		}
		// After the image is raised, both labels are raised again so the text stays above the
		// focused image.
		if (hasFocus) {
			resizeFocus(v, 4, 4);
			v.bringToFront();
			tvBanZhou.bringToFront();
			tvYuanChang.bringToFront();
		} else {
			resizeFocus(v, -4, -4);
		}
		// Each button has four drawables, chosen by whether it has focus and whether its mode is
		// selected.
		if (v.getId() == R.id.img_yc) {
			if (hasFocus) {
				if (selectedMode == 0) {
					imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc_focus_select);
				} else {
					imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc_focus);
				}
			} else {
				if (selectedMode == 0) {
					imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc_select);
				} else {
					imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc);
				}
			}
		} else if (v.getId() == R.id.img_bz) {
			if (hasFocus) {
				if (selectedMode == 1) {
					imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz_focus_select);
				} else {
					imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz_focus);
				}
			} else {
				if (selectedMode == 1) {
					imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz_select);
				} else {
					imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz);
				}
			}
		}
	}

	/**
	 * Id 0 shows the first button as selected and any other value the second, using the unfocused
	 * drawables. The label colours follow selectedMode, not id, so callers set selectedMode to
	 * match first.
	 */
	public void setBg(int id) {
		if (id == 0) {
			imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc_select);
			imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz);
		} else {
			imageSetter.onViewEvent(ivYuanChang, R.drawable.pic_yc);
			imageSetter.onViewEvent(ivBanZhou, R.drawable.pic_bz_select);
		}
		updateTextColors();
	}

	public void setInterfaceWindow(ViewEventListener listener) {
		imageSetter = listener;
		// Starts from the mode the player reports so the images match it.
		if (AppConfig.player != null) {
			selectedMode = AppConfig.player.getChannel();
			setBg(selectedMode);
		}
	}
	
	@Override
	public void setOnKeyListener(OnKeyListener kl) {
		this.keyListener = kl;
		if (ivYuanChang != null && ivBanZhou != null) {
			ivYuanChang.setOnKeyListener(keyListener);
			ivBanZhou.setOnKeyListener(keyListener);
		}
	}

	/**
	 * Runs the focus-gain handling (grow, raise, focus drawable) on the view with this id without
	 * requesting focus. Pair it with unfocusView to keep the size steady.
	 */
	public void setSelect(int id) {
		View v = findViewById(id);
		onFocusChange(v, true);
	}
}
