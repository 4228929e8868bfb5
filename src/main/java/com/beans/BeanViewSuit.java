/*
 * Wraps one View so that its sizes from layout attributes are rescaled to the screen, and so that
 * it reacts to focus and selection. The two-argument constructor reads size, margin and padding
 * attributes once and multiplies each by AppConfig.heightScale or AppConfig.widthScale. suit()
 * later writes those values onto the view's padding, its min/max size and its layout params, at
 * most once per instance. onFocus, unFocus and setSelected ask the ViewEventListener to apply one
 * of the drawables passed to setDrawable, and grow or shrink the view by the amounts given to
 * setLargeSize.
 */
package com.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.AppConfig;
import com.listener.BitmapStateListener;
import com.listener.ViewEventListener;
import com.view.DimensionAttrs;

/**
 *        View封装
 *        UI封装
 */
public class BeanViewSuit implements BitmapStateListener {

	/**
	 * The wrapped view that every resize, padding and drawable call acts on.
	 */
	View mView = null;

	/**
	 * Target for forwarded setBitmapFail/setBitmapSucc calls; while it is null those calls are
	 * dropped.
	 */
	BitmapStateListener mInterfaceImageView = null;

	// view attrs
	private float padding;
	private float paddingTop;
	private float paddingBottom;
	private float paddingRight;
	private float paddingLeft;

	/**
	 * These values are stored already scaled, and zero means "not given", so an attribute that
	 * resolves to 0 is treated as absent.
	 */
	private float height;
	private float width;

	private float margin;

	private float marginTop;
	private float marginLeft;
	private float marginRight;
	private float marginBottom;

	private float maxWidth;
	private float maxHeight;
	private float minHeight;
	private float minWidth;

	AttributeSet attrs = null;

	/**
	 * Set only when that side's own attribute is non-zero, never by the shorthand margin. So with
	 * margin 8 and no marginLeft, marginLeft becomes 8 but existing layout params keep their left
	 * margin.
	 */
	private boolean isHaveMarginLeft = false;
	private boolean isHaveMarginRight = false;
	private boolean isHaveMarginTop = false;
	private boolean isHaveMarginBottom = false;

	/**
	 * Indexed by state: entry 0 is applied by unFocus, entry 1 by onFocus, and entry 2 by
	 * setSelected while the view is not focused.
	 */
	private int[] drawables = null;

	private ViewEventListener mInterfaceWindow = null;

	/**
	 * Half of the growth applied on focus; controlSize adds or removes twice these values.
	 */
	protected int heightLargeSize = 0;
	protected int widthLargeSize = 0;

	boolean isSelect = false;

	/**
	 * True while the enlarged size is applied, so repeated focus or unfocus calls change the size
	 * at most once each way.
	 */
	boolean isAdd = false;
	/**
	 * Becomes true once setMyParams has run, or at once when both scales are 1.0, so the view's
	 * params are rewritten at most one time.
	 */
	boolean isSuit = false;

	public BeanViewSuit(View mView) {
		this.mView = mView;
	}

	/**
	 * Reads and scales the attributes right away. The one-argument constructor leaves attrs null,
	 * so setMyParams never changes that view.
	 */
	public BeanViewSuit(View mView, AttributeSet attrs) {
		this.mView = mView;
		this.attrs = attrs;
		initInfo();
	}

	/**
	 * An argument of 1 enlarges and 2 restores; only the matching isAdd state lets either act.
	 * Example: heightLargeSize 5 turns height 100 into 110 on focus and back into 100 on unfocus.
	 */
	private  synchronized void controlSize(int isBigger) {

		if (isBigger == 1 && !isAdd) {

			ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
			if (heightLargeSize != 0)
				layoutParams.height += heightLargeSize * 2;
			if (widthLargeSize != 0)
				layoutParams.width += widthLargeSize * 2;
			isAdd = true;
			mView.setLayoutParams(layoutParams);

		} else if (isBigger == 2 && isAdd) {

			ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
			if (heightLargeSize != 0)
				layoutParams.height -= heightLargeSize * 2;
			if (widthLargeSize != 0)
				layoutParams.width -= widthLargeSize * 2;
			isAdd = false;
			mView.setLayoutParams(layoutParams);

		}
	}

	/**
	 * Each attribute is looked up by its name from DimensionAttrs.attributeNames, then scaled:
	 * vertical values by heightScale, horizontal ones and the shorthand margin and padding by
	 * widthScale. Example: width 200 with widthScale 1.5 gives 300.
	 */
	private void initInfo() {

		// With both scales at 1.0 nothing needs rescaling, so setMyParams is marked as already
		// done.
		if(AppConfig.heightScale==1.0f && AppConfig.widthScale==1.0f)
			isSuit = true;
		
		// init View attr
		float temp = 0;
		Context context = mView.getContext();
		if (this.attrs != null) {
			if (maxHeight == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[7]);
				if (temp != 0)
					maxHeight = temp * AppConfig.heightScale;
			}
			if (maxWidth == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[6]);
				if (temp != 0)
					maxWidth = temp * AppConfig.widthScale;
			}

			if (minHeight == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[9]);
				if (temp != 0)
					minHeight = temp * AppConfig.heightScale;
			}
			if (minWidth == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[8]);
				if (temp != 0)
					minWidth = temp * AppConfig.widthScale;
			}
			if (width == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[3]);
				if (temp != 0)
					width = temp*AppConfig.widthScale  ;
			}
			if (height == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[4]);
				if (temp != 0)
					height = temp*AppConfig.heightScale ;
			}

			if (margin == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[10]);
				if (temp != 0)
					margin = temp*AppConfig.widthScale;
			}

			if (padding == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[15]);
				if (temp != 0)
					padding = temp*AppConfig.widthScale;
			}

			if (marginLeft == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[13]);
				if (temp != 0){
					isHaveMarginLeft = true;
					marginLeft = temp*AppConfig.widthScale;
				}
			}else
				isHaveMarginLeft = true;

			if (marginTop == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[11]);
				if (temp != 0){
					isHaveMarginTop = true;
					marginTop = temp*AppConfig.heightScale;
				}
			}else 
				isHaveMarginTop = true;

			if (marginRight == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[14]);
				if (temp != 0){
					isHaveMarginRight = true;
					marginRight = temp*AppConfig.widthScale;
				}
			}else 
				isHaveMarginRight = true;

			if (marginBottom == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[12]);
				if (temp != 0){
					isHaveMarginBottom = true;
					marginBottom = temp*AppConfig.heightScale;
				}
			}else
				isHaveMarginBottom = true;

			if (paddingLeft == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[18]);
				if (temp != 0)
					paddingLeft = temp*AppConfig.widthScale;
			}
			if (paddingTop == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[16]);
				if (temp != 0)
					paddingTop = temp*AppConfig.heightScale;
			}
			if (paddingRight == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[19]);
				if (temp != 0)
					paddingRight = temp*AppConfig.widthScale;
			}
			if (paddingBottom == 0) {
				temp = DimensionAttrs.getDimensionAttr(context, this.attrs,DimensionAttrs.attributeNames[17]);
				if (temp != 0)
					paddingBottom = temp*AppConfig.heightScale;
			}
			// The shorthand only fills sides that are still zero. Example: marginTop 4 and margin
			// 8 give top 4 and left, right and bottom 8.
			if (margin != 0) {
				marginLeft = initPaddingMargin(marginLeft, margin);
				marginTop = initPaddingMargin(marginTop, margin);
				marginRight = initPaddingMargin(marginRight, margin);
				marginBottom = initPaddingMargin(marginBottom, margin);
			}
			if (padding != 0) {
				paddingLeft = initPaddingMargin(paddingLeft, padding);
				paddingTop = initPaddingMargin(paddingTop, padding);
				paddingRight = initPaddingMargin(paddingRight, padding);
				paddingBottom = initPaddingMargin(paddingBottom, padding);
			}

		}

	}

	/**
	 * Also runs unFocus, which applies drawables[0] and shrinks the view if it was enlarged.
	 */
	public synchronized void cancelSelected() {
		isSelect = false;
		unFocus();
	}

	/**
	 * Returns one when it is non-zero, otherwise two, which is already scaled.
	 */
	float initPaddingMargin(float one,float two){
		return one==0f? two :one;
	}
	
	public boolean isSelected() {
		return isSelect;
	}

	/**
	 * Applies drawables[1] through the listener set by setDrawable, then enlarges the view once.
	 */
	public void onFocus() {

		if (mView != null) {
			if (drawables != null && drawables.length > 1)
				mInterfaceWindow.onViewEvent(mView, drawables[1]);
			controlSize(1);
		}
	}

	@Override
	public void setBitmapFail() {
		if (this.mInterfaceImageView != null)
			mInterfaceImageView.setBitmapFail();
	}

	@Override
	public void setBitmapSucc() {
		if (this.mInterfaceImageView != null)
			mInterfaceImageView.setBitmapSucc();

	}

	/**
	 * The listener must be set whenever drawables is non-empty, because onFocus and unFocus call
	 * it without checking.
	 */
	public void setDrawable(ViewEventListener windowM, int[] drawables) {
		this.mInterfaceWindow = windowM;
		this.drawables = drawables;
	}

	public void setInterfaceImageView(BitmapStateListener mInterfaceImageView) {
		this.mInterfaceImageView = mInterfaceImageView;
	}

	/**
	 * Width comes first and height second, the reverse of the field order; controlSize doubles
	 * both.
	 */
	public void  setLargeSize(int width, int height) {
		this.heightLargeSize = height;
		this.widthLargeSize = width;
	}

	/**
	 * isSuit is set before any change, so a failure partway through is not retried on later calls.
	 * Sizes are rounded up with Math.ceil; for example 10.2 becomes 11.
	 */
	protected void setMyParams() {

		if (!isSuit && attrs != null) {
			try {

				isSuit = true;
				
				// A TextView gets max and min sizes, a ProgressBar gets min sizes only, and any
				// other view gets only padding and layout params.
				if (mView instanceof TextView) {

					if (maxHeight != 0)
						((TextView) mView).setMaxHeight((int) maxHeight);

					if (maxWidth != 0)
						((TextView) mView).setMaxWidth((int) maxWidth);

					if (minHeight != 0)
						((TextView) mView).setMinimumHeight((int) minHeight);

					if (minWidth != 0)
						((TextView) mView).setMinimumWidth((int) minWidth);

				}else if ( mView instanceof ProgressBar) {
					if (minHeight != 0)
						((ProgressBar) mView).setMinimumHeight((int) minHeight);
					if (minWidth != 0)
						((ProgressBar) mView).setMinimumWidth((int) minWidth);									
				}
				mView.setPadding((int) Math.ceil(paddingLeft),
						(int) Math.ceil(paddingTop), (int) Math.ceil(paddingRight),
						(int) Math.ceil(paddingBottom));
				 
				    ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
				// With no params yet, FrameLayout params are created only when both width and
				// height are non-zero, and all four margins are set, including any that came from
				// the shorthand.
				if (layoutParams == null) {
					if (width != 0
							&& height != 0) {

						FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
								(int) Math.ceil(width),
								(int) Math.ceil(height));
						layout.leftMargin = (int) Math.ceil(marginLeft);
						layout.topMargin = (int) Math.ceil(marginTop);
						layout.rightMargin = (int) Math.ceil(marginRight);
						layout.bottomMargin = (int) Math.ceil(marginBottom);
						mView.setLayoutParams(layout);
					}

				} else {

					// A zero width or height leaves the existing params value, such as a wrap or
					// match setting, unchanged.
					if (width != 0) {
						layoutParams.width = (int) Math.ceil(width);
					}
					if (height != 0)
						layoutParams.height = (int) Math.ceil(height);

					try {

						// Margins are copied only for flagged sides and only for these three
						// params types; for other types only the size is set. Any failure here is
						// ignored and the params are still applied.
						if (layoutParams instanceof FrameLayout.LayoutParams) {
							if (isHaveMarginTop)
								((FrameLayout.LayoutParams) layoutParams).topMargin = (int) Math.ceil(marginTop);
							if (isHaveMarginBottom)
								((FrameLayout.LayoutParams) layoutParams).bottomMargin = (int) Math.ceil(marginBottom);
							if (isHaveMarginRight)
								((FrameLayout.LayoutParams) layoutParams).rightMargin = (int) Math.ceil(marginRight);
							if (isHaveMarginLeft)
								((FrameLayout.LayoutParams) layoutParams).leftMargin = (int) Math.ceil(marginLeft);

						} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
							if (isHaveMarginTop)
								((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) Math.ceil(marginTop);
							if (isHaveMarginBottom)
								((RelativeLayout.LayoutParams) layoutParams).bottomMargin = (int) Math.ceil(marginBottom);
							if (isHaveMarginRight)
								((RelativeLayout.LayoutParams) layoutParams).rightMargin = (int) Math.ceil(marginRight);
							if (isHaveMarginLeft)
								((RelativeLayout.LayoutParams) layoutParams).leftMargin = (int) Math.ceil(marginLeft);

						} else if (layoutParams instanceof LinearLayout.LayoutParams) {
							if (isHaveMarginTop)
								((LinearLayout.LayoutParams) layoutParams).topMargin = (int) Math.ceil(marginTop);
							if (isHaveMarginBottom)
								((LinearLayout.LayoutParams) layoutParams).bottomMargin = (int) Math.ceil(marginBottom);
							if (isHaveMarginRight)
								((LinearLayout.LayoutParams) layoutParams).rightMargin = (int) Math.ceil(marginRight);
							if (isHaveMarginLeft)
								((LinearLayout.LayoutParams) layoutParams).leftMargin = (int) Math.ceil(marginLeft);

						} 
					} catch (Exception ex) {

					}

					mView.setLayoutParams(layoutParams);
				}
				mView.invalidate();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 焦点状态下
	public synchronized void setSelected() {

		// A focused view takes the focus look and size; otherwise it gets drawables[2] and is
		// marked selected without resizing.
		if (mView.isFocused()) { 
			onFocus();

		} else {
			if (drawables != null && drawables.length > 2 && mInterfaceWindow!=null) {
				mInterfaceWindow.onViewEvent(mView, drawables[2]);
			}
			if (!isSelect) {
				isSelect = true;
			}

		}

	}

	/**
	 * Safe to call repeatedly; after the first run setMyParams returns without changing anything.
	 */
	public void suit() {
			if (mView != null) {
				setMyParams();		
			}
	}

	// 失去焦点
	public void unFocus() {

		// Applies drawables[0] and undoes the enlargement made by onFocus, if it is still applied.
		if (mView != null) {
			if (drawables != null && drawables.length > 0)
				mInterfaceWindow.onViewEvent(mView, drawables[0]);
			controlSize(2);
		}
	}
}
