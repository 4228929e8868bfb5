/*
 * A poster tile that rebuilds its children from an InfoBase on every bind: a mask, and a full-size
 * image fetched through BitmapManage from a media path built from the item's id. A scrolling title
 * strip is added at the bottom when cname is non-empty. Gaining focus paints a highlight
 * background, grows the tile by one scaled fontSize on every side through its own FrameLayout
 * params, and starts the title scrolling; losing focus reverses each step. Key-down events go to
 * KeyEventDispatcher before default handling.
 */
package rainbow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beans.BeanImageBase;
import com.beans.BitmapManage;
import com.ui.BaseActivity;
import com.util.StringUtil;
import com.view.ImageViewBase;
import com.view.TextViewMarquee;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.FocusHelper;
import rainbow.dispatch.KeyEventDispatcher;
import rainbow.dispatch.PathBuilder;

public class PosterItemView extends FrameLayout {
	private TextViewMarquee titleView;
	private ImageViewBase imageView = null;
	private View maskView = null;
	InfoBase info = null;
	BitmapManage bitmapManager = null;

	public PosterItemView(Context context) {
		super(context);
		// Padding of 2 * widthScale on each side leaves a band around the children where the focus
		// background shows; at widthScale 1.5 the band is 3 px.
		setWillNotDraw(false);
		setPadding((int) (com.config.AppConfig.widthScale * 2.0F),
				(int) (com.config.AppConfig.widthScale * 2.0F),
				(int) (com.config.AppConfig.widthScale * 2.0F),
				(int) (com.config.AppConfig.widthScale * 2.0F));
	}

	/**
	 * Does nothing unless a manager and item are bound and the item has a non-empty id; bind calls
	 * it last, so imageView already exists.
	 */
	private void loadImage() {
		if (bitmapManager != null
				&& info != null
				&& !StringUtil.isEmpty(info.get("id"))) {
			bitmapManager.setBitmap(
					imageView,
					(BaseActivity) getContext(),
					new BeanImageBase(PathBuilder.buildMediaPath(info
							.get("id"))));
		}
	}

	/**
	 * Each call replaces the mask, image and title views of the previous bind.
	 */
	public void bind(InfoBase info, BitmapManage bitmapManager) {
		// onFocusChanged scrolls titleView whenever it is non-null, so a rebind to an item without
		// cname must not keep the old title.
		removeAllViews();
		titleView = null;
		this.bitmapManager = bitmapManager;
		this.info = info;
		maskView = new MaskView(getContext());
		FrameLayout.LayoutParams paramsViewMask = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		maskView.setLayoutParams(paramsViewMask);
		maskView.setFocusable(false);
		maskView.setFocusableInTouchMode(false);
		addView(maskView);
		imageView = new ImageViewBase(getContext());
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setFocusable(false);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		if (!StringUtil.isEmpty(this.info.get("cname"))) {
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			relativeLayout.setWillNotDraw(false);
			FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(relativeParams);
			titleView = new TextViewMarquee(getContext());
			RelativeLayout.LayoutParams paramsInfor = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 45);
			paramsInfor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			titleView.setTextColor(Color.parseColor("#b7b1d7"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
					.getResources().getDimension(R.dimen.size_index_content));
			titleView.setSingleLine(true);
			titleView.setHandler(AppConfig.handler);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setText(this.info.get("cname"));
			// Black at alpha 179 of 255 keeps the poster visible behind the text.
			titleView.setBackgroundColor(Color.argb(179, 0, 0, 0));
			titleView.setLayoutParams(paramsInfor);
			titleView.setGravity(Gravity.CENTER);
			relativeLayout.addView(titleView);
			addView(relativeLayout);
		}
		loadImage();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Nothing changes before the first bind, because imageView is only created there; the cast
		// needs the tile's params to be FrameLayout.LayoutParams.
		if (imageView != null) {
			FrameLayout.LayoutParams paramsScroll = (FrameLayout.LayoutParams) getLayoutParams();
			if (gainFocus) {
				this.setBackgroundColor(Color.parseColor("#ff9000"));
				// Example with widthScale 1.5 and fontSize 10: the step is 15, so a tile 200 wide
				// at leftMargin 50 becomes 230 wide at leftMargin 35. The blur branch subtracts
				// the same rounded amounts to return to 200 and 50, provided scale and fontSize do
				// not change in between.
				paramsScroll.width = paramsScroll.width
						+ Math.round(2 * com.config.AppConfig.widthScale
								* AppConfig.fontSize);
				paramsScroll.height = paramsScroll.height
						+ Math.round(2 * com.config.AppConfig.heightScale
								* AppConfig.fontSize);
				paramsScroll.leftMargin = paramsScroll.leftMargin
						- Math.round(com.config.AppConfig.widthScale
								* AppConfig.fontSize);
				paramsScroll.topMargin = paramsScroll.topMargin
						- Math.round(com.config.AppConfig.heightScale
								* AppConfig.fontSize);
				FocusHelper.applyFocusLinks(this, false, false, false, false);
			} else {
				this.setBackgroundColor(0);
				FocusHelper.rememberFocus(this);
				paramsScroll.width = paramsScroll.width
						- Math.round(2 * com.config.AppConfig.widthScale
								* AppConfig.fontSize);
				paramsScroll.height = paramsScroll.height
						- Math.round(2 * com.config.AppConfig.heightScale
								* AppConfig.fontSize);
				paramsScroll.leftMargin = paramsScroll.leftMargin
						+ Math.round(com.config.AppConfig.widthScale
								* AppConfig.fontSize);
				paramsScroll.topMargin = paramsScroll.topMargin
						+ Math.round(com.config.AppConfig.heightScale
								* AppConfig.fontSize);
			}
			setLayoutParams(paramsScroll);
			// the title only exists when the item has a name
			if (titleView != null) {
				if (gainFocus) {
					titleView.restartScroll();
				} else {
					titleView.stopScroll();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever the dispatcher does, the value returned comes from the superclass call alone.
		KeyEventDispatcher.dispatch(this, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}
}
