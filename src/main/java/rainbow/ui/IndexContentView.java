/*
 * A focusable index tile: bind builds a hidden highlight image, an inflated content layout centred
 * in a RelativeLayout, and a bottom marquee caption taken from "cdes". When focus is gained, the
 * content grows by a scaled amount on every side, and the highlight, colour strip and fading
 * caption are shown. When focus is lost, the same amounts are subtracted and the extras are
 * hidden. loadImages fills the corner badges and the main image through the cache entry at this
 * item's index, and the bitmap callbacks toggle a placeholder background. bind must run first,
 * because every view field stays null until it does.
 */
package rainbow.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.listener.BitmapStateListener;
import com.ui.BaseActivity;
import com.util.StringUtil;
import com.view.ImageViewBase;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.MainActivity;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.AnimationHelper;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.PathBuilder;
import rainbow.listener.InfoActionClickListener;

public class IndexContentView extends BeanViewItem implements BitmapStateListener {
	private ImageViewBase contentImage = null;
	private ImageView focusBackground = null;
	private ImageViewBase colorImage = null;
	private long lastEventTime = 0;
	private int delayMillis = 1000;
	/**
	 * Package-private so ContentAnimationListener can restart its scrolling after the fade.
	 */
	TextViewMarquee descriptionView = null;
	// 主视图
	View contentView = null;
	/**
	 * Created once and reused on every focus gain as the listener of the shared fade animation.
	 */
	Animation.AnimationListener animationListener = null;
	int itemWidth = 0;
	int itemHeight = 0;
	int marginDp = 2;
	/**
	 * Item width plus one scaled fontSize per side, roughly the width the content reaches when
	 * focused; with itemWidth 300, widthScale 1.5 and fontSize 10 it is 300 + 15*2 = 330.
	 */
	int frameWidth = 0;
	int padding = 0;
	// 背景布局
	RelativeLayout backgroundLayout = null;
	ImageView cornerImage1, cornerImage2, cornerImage3, cornerImage4;

	public IndexContentView(Context context) {
		super(context);
		// A ViewGroup skips its own drawing by default, so this turns drawing back on.
		setWillNotDraw(false);
		initAnimationListener();
	}

	private void initAnimationListener() {
		animationListener = new ContentAnimationListener(this);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	@Override
	public void bind(InfoBase base, int index) {
		super.bind(base, index);

		// Full-size focus highlight, added first so later children draw over it, and kept GONE
		// until focus is gained.
		focusBackground = new ImageView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		focusBackground.setLayoutParams(params);
		focusBackground.setFocusable(false);
		focusBackground.setBackgroundResource(R.drawable.pic_indexcontent_bg);
		focusBackground.setFocusableInTouchMode(false);
		focusBackground.setVisibility(View.GONE);
		addView(focusBackground);

		// Inflated without a parent, so its layout params are replaced below by the scaled,
		// centred ones.
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_index_content, null);
		backgroundLayout=(RelativeLayout) contentView.findViewById(R.id.rela_bg);
		contentView.setFocusable(false);
		contentView.setFocusableInTouchMode(false);

		// 总布局
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setFocusable(false);
		layout.setFocusableInTouchMode(false);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Server sizes are scaled by global factors; w0 = 200 with scale 1 and widthScale 1.5
		// gives 300 px.
		itemWidth = (int) (base.getInt("w0") * AppConfig.scale * com.config.AppConfig.widthScale);
		itemHeight = (int) (base.getInt("h0") * AppConfig.scale * com.config.AppConfig.heightScale);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth,
				itemHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentView.setLayoutParams(layoutParams);

		colorImage = (ImageViewBase) contentView.findViewById(R.id.img_color);
		// Orange strip, shown only while focused.
		colorImage.setBackgroundColor(Color.parseColor("#ff9000"));
		colorImage.setVisibility(View.GONE);

		descriptionView = new TextViewMarquee(getContext());
		frameWidth = itemWidth
				+ Math.round(com.config.AppConfig.widthScale * AppConfig.fontSize) * 2;
		// Caption width is frameWidth minus a scaled margin on each side; continuing the example,
		// 330 - round(1.5*2)*2 = 324, with a fixed scaled height of 45.
		RelativeLayout.LayoutParams desParams = new RelativeLayout.LayoutParams(
				frameWidth - Math.round(com.config.AppConfig.widthScale * marginDp) * 2,
				(int) (45 * com.config.AppConfig.heightScale));
		// Bottom margin is the scaled marginDp plus AppConfig.itemLimit and AppConfig.sortMode,
		// all in pixels.
		desParams.bottomMargin = Math
				.round(com.config.AppConfig.widthScale * marginDp)
				+ AppConfig.itemLimit + AppConfig.sortMode;
		desParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		desParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		descriptionView.setLayoutParams(desParams);
		descriptionView.setVisibility(View.GONE);
		descriptionView.setAlpha(0.7f);
		descriptionView.setBackgroundColor(Color.parseColor("#000000"));
		descriptionView.setTextColor(Color.parseColor("#b7b1d7"));
		descriptionView.setGravity(Gravity.CENTER);
		descriptionView.setSingleLine(true);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
				.getResources().getDimension(R.dimen.size_index_content));

		contentImage = (ImageViewBase) contentView
				.findViewById(R.id.img_content);
		contentImage.setInterfaceImageView(this);

		cornerImage1 = (ImageView) contentView.findViewById(R.id.corner1);
		cornerImage2 = (ImageView) contentView.findViewById(R.id.corner2);
		cornerImage3 = (ImageView) contentView.findViewById(R.id.corner3);
		cornerImage4 = (ImageView) contentView.findViewById(R.id.corner4);

		// Text and handler are set only for a non-empty "cdes"; otherwise the caption stays empty
		// and is never shown on focus.
		if (!StringUtil.isEmpty(base.get("cdes"))) {
			descriptionView.setText(base.get("cdes"));
			descriptionView.setHandler(AppConfig.handler);
		}

		// The context must be a MainActivity, or this cast throws ClassCastException.
		setOnClickListener(new InfoActionClickListener((MainActivity) getContext(), base));

		// The caption is added after the content, so it draws on top of the image.
		layout.addView(contentView);
		layout.addView(descriptionView);
		addView(layout);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// contentImage is null until bind, so focus changes before bind are ignored.
		if (contentImage != null) {
			if (gainFocus) {
				// The edge flags are tested in the order top, left, right, bottom, and only the
				// first true one applies its links; a tile on no edge keeps its links unchanged.
				if (onTopEdge) {
					FocusHelper.applyFocusLinks(IndexContentView.this, false,
							true, true, true);
				} else if (onLeftEdge) {
					FocusHelper.applyFocusLinks(IndexContentView.this, true,
							true, false, true);
				} else if (onRightEdge) {
					FocusHelper.applyFocusLinks(IndexContentView.this, true,
							true, true, false);
				} else if (onBottomEdge) {
					FocusHelper.applyFocusLinks(IndexContentView.this, true,
							false, true, false);
				}
			} else {
				// On focus loss the highlight is hidden and this view is passed to
				// FocusHelper.rememberFocus.
				focusBackground.setVisibility(View.GONE);
				FocusHelper.rememberFocus(IndexContentView.this);
			}
			if (gainFocus) {
				// Brought to front so the enlarged tile overlaps its neighbours instead of being
				// clipped under them.
				bringToFront();
				// Keeps the navigation tab in step with the group ("gid") of the focused tile.
				AppConfig.navigationFragment.selectTab(beanViewInfo.get("gid"));
				colorImage.setVisibility(View.VISIBLE);
				// 获得焦点时内容区域向四周放大
				contentView.getLayoutParams().width = contentView
						.getLayoutParams().width + (int) (2
						* com.config.AppConfig.widthScale * AppConfig.fontSize);
				contentView.getLayoutParams().height = contentView
						.getLayoutParams().height + (int) (2
						* com.config.AppConfig.widthScale * AppConfig.fontSize);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				lp.leftMargin = lp.leftMargin
						- (int) (com.config.AppConfig.widthScale * AppConfig.fontSize);
				lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
				lp.topMargin = lp.topMargin
						- (int) (com.config.AppConfig.widthScale * AppConfig.fontSize);
				focusBackground.setVisibility(View.VISIBLE);

				// The fade animation is shared through AppConfig, so the listener is reattached
				// each time and the end callback goes to the tile that most recently started it.
				if (!StringUtil.isEmpty(beanViewInfo.get("cdes"))) {
					AnimationHelper.initAnimation();
					AppConfig.fadeAnimation.setAnimationListener(animationListener);
					descriptionView.setVisibility(View.VISIBLE);
					descriptionView.startAnimation(AppConfig.fadeAnimation);
				}
			} else {
				colorImage.setVisibility(View.GONE);
				// The caption is stopped and hidden only if it was shown, which happens only when
				// "cdes" was non-empty.
				if (descriptionView != null
						&& descriptionView.getVisibility() == View.VISIBLE) {
					descriptionView.stopScroll();
					descriptionView.clearAnimation();
					descriptionView.setVisibility(View.GONE);
				}

				// Reverses exactly the growth and margin shifts applied on focus gain.
				contentView.getLayoutParams().width = contentView
						.getLayoutParams().width - (int) (2
						* com.config.AppConfig.widthScale * AppConfig.fontSize);
				contentView.getLayoutParams().height = contentView
						.getLayoutParams().height - (int) (2
						* com.config.AppConfig.widthScale * AppConfig.fontSize);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				lp.leftMargin = lp.leftMargin + (int) (com.config.AppConfig.widthScale * AppConfig.fontSize);
				lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
				lp.topMargin = lp.topMargin + (int) (com.config.AppConfig.widthScale * AppConfig.fontSize);
			}
		}
	}

	public void loadImages() {
		// "showtag" is a comma list whose position selects the corner: "a,0,b" puts a in corner 1,
		// skips corner 2 because of "0", and puts b in corner 3; entries past the fourth are
		// ignored.
		if (!StringUtil.isEmpty(beanViewInfo.get("showtag"))) {
			String[] showtags = beanViewInfo.get("showtag").split(",");
			int count = showtags.length;
			for (int i = 0; i < count; i++) {
				String imagePath = showtags[i].trim();
				if(imagePath.equals("0")){
				}else{
					switch (i) {
					case 0:
						// Each image is loaded through the cache entry at this tile's index, with
						// the host activity passed as BaseActivity.
						AppConfig.songCache.get(index).setBitmap(
								cornerImage1,
								(BaseActivity) getContext(),
								PathBuilder
										.buildLogoPath(imagePath));
						break;
					case 1:
						AppConfig.songCache.get(index).setBitmap(
								cornerImage2,
								(BaseActivity) getContext(),
								PathBuilder
										.buildLogoPath(imagePath));
						break;
					case 2:
						AppConfig.songCache.get(index).setBitmap(
								cornerImage3,
								(BaseActivity) getContext(),
								PathBuilder
										.buildLogoPath(imagePath));
						break;
					case 3:
						AppConfig.songCache.get(index).setBitmap(
								cornerImage4,
								(BaseActivity) getContext(),
								PathBuilder
										.buildLogoPath(imagePath));
						break;
					default:
						break;
					}
				}
			}
		}
		if (beanViewInfo != null
				&& !StringUtil.isEmpty(beanViewInfo.get("eid"))) {
			// The main image is requested only when "eid" is non-empty; success or failure comes
			// back through setBitmapSucc or setBitmapFail.
			AppConfig.songCache.get(index).setBitmap(contentImage,
					(BaseActivity) getContext(),
					PathBuilder.buildImagePath(beanViewInfo));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dispatcher sees every key event first, whatever happens below.
		KeyEventDispatcher.handleKeyEvent(this, event);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			lastEventTime = event.getEventTime();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (onTopEdge) {
					// Up from the top edge moves focus to the navigation entry that artistCache
					// maps to this tile's "gid".
					AppConfig.navigationFragment.focusById(AppConfig.artistCache.get(
							beanViewInfo.get("gid")).intValue());
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (onLeftEdge) {
					// Returning true consumes the key, so the default focus search does not also
					// move focus.
					AppConfig.indexFragment.prevPage();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (onRightEdge) {
					
					AppConfig.indexFragment.nextPage();
					return true;
				}
				break;
			default:
				break;
			}
		}
		// Keys not handled at an edge fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setBitmapFail() {
		// On a failed load the placeholder background laid out in bind is shown; a successful load
		// hides it.
		showBackground();
	}

	@Override
	public void setBitmapSucc() {
		hideBackground();
	}
	
	// 背景显示
		public void showBackground(){
			backgroundLayout.setVisibility(View.VISIBLE);
		}

		// 背景隐藏
		public void hideBackground(){
			backgroundLayout.setVisibility(View.GONE);
		}

}
