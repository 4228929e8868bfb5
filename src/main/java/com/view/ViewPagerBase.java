/*
 * Sizes and positions a ViewPager from custom XML attributes given either as fractions of the
 * screen or as design dimensions scaled to the real screen, then pushes those values into its
 * padding, minimum size and layout params. loadAttributes fills the float fields once at
 * construction, applyLayout turns them into pixels, and applyDelta adjusts single fields and
 * re-applies them once the view is attached. On focus gain the pager grows by its focus offsets
 * and pulls in the margin on the side FocusHelper picks, then reverses this on focus loss. Focus
 * changes can also send configured action codes to a listener.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.beans.BeanScreen;
import com.listener.ViewListener;
import com.util.FocusHelper;
import com.util.ScreenHelper;
import com.config.AppConfig;

/**
 * Until the first attach, the fields only hold values; onAttachedToWindow makes the first
 * applyLayout call, and later delta calls re-apply at once.
 */
public class ViewPagerBase extends ViewPager {

	/**
	 * Held so loadAttributes can read the XML set; it stays null with the one-argument
	 * constructor, which leaves every size field at zero.
	 */
	AttributeSet attributes;
	/**
	 * Target size in pixels; zero means the matching layout param dimension is left alone.
	 */
	float viewPagerWidth;
	float viewPagerHeight;

	/**
	 * Margins in pixels, written to layout params in applyLayout and shifted by the focus
	 * handling.
	 */
	float marginLeft;
	float marginTop;
	float marginRight;
	float marginBottom;
	/**
	 * Fallback value for any margin still zero after loading, given to it by applyScale.
	 */
	float marginScale;

	float paddingLeft;
	float paddingTop;
	float paddingRight;
	float paddingBottom;
	/**
	 * Fallback value for any padding still zero after loading.
	 */
	float paddingScale;

	float maxHeight;
	/**
	 * Applied as minimum height only when non-zero; minimumWidth follows the same rule.
	 */
	float minimumHeight;
	float maxWidth;
	float minimumWidth;

	ViewListener primaryListener;
	ViewListener fallbackListener;

	/**
	 * Marks the sides whose margin was set in XML; only those sides are written into existing
	 * layout params.
	 */
	boolean hasLeftMargin = false;
	boolean hasRightMargin = false;
	boolean hasTopMargin = false;
	boolean hasBottomMargin = false;

	boolean marginScaleSet = false;

	/**
	 * Action codes sent on focus loss and gain; zero means nothing is sent.
	 */
	private int unfocusedAction = 0;
	private int focusedAction = 0;
	/**
	 * Raw integer growth per side on focus, not scaled to the screen; the focus shift runs only
	 * when both are non-zero.
	 */
	private int focusOffsetY = 0;
	private int focusOffsetX = 0;
	/**
	 * Guards against growing twice on repeated focus gains and makes the loss path undo only a
	 * shift that really happened.
	 */
	private boolean focusShifted = false;
	/**
	 * Shift sides from FocusHelper: index 0 is 1 for left or 2 for right, and index 1 is 1 for top
	 * or 2 for bottom. The loss path reuses them so it restores the same sides.
	 */
	private int focusShiftDirection[] = new int[2];

	boolean attached = false;

	/**
	 * Global orientation recorded at first attach, before this view overwrites
	 * AppConfig.orientation.
	 */
	int lastOrientation = 0;

	public ViewPagerBase(Context context) {
		super(context);
	}

	public ViewPagerBase(Context context, AttributeSet attributes) {
		super(context, attributes);

		this.attributes = attributes;

		loadAttributes(context);
	}

	// side: 1 width, 2 height, 3 top, 4 left, 5 right, 6 bottom margin
	private void applyDelta(float delta, int side) {
		switch (side) {
		case 1:
			this.viewPagerWidth += delta;
			break;
		case 2:
			this.viewPagerHeight += delta;
			break;
		case 3:
			this.marginTop += delta;
			break;
		case 4:
			this.marginLeft += delta;
			break;
		case 5:
			this.marginRight += delta;
			break;
		case 6:
			this.marginBottom += delta;
			break;
		}

		// Before attach only the field changes; the first attach applies them all together.
		if (attached)
			applyLayout();
	}

	/**
	 * Each size is read first as a styleable fraction times the screen size. If that yields zero
	 * it falls back to a DimensionAttrs value scaled by screen size over design size, so an
	 * explicit fraction of 0 acts like no value.
	 */
	void loadAttributes(Context context) {
		if (attributes != null) {
			TypedArray myTypeArray;
			// The context must be an Activity or this cast throws.
			BeanScreen screen = ScreenHelper.getScreen((Activity) context);
			myTypeArray = context.obtainStyledAttributes(attributes,
					R.styleable.MyView);

			// Example: a fraction of 0.5 on a 1080-pixel-high screen gives maxHeight 540.
			maxHeight = screen.getScreenHeight()
					* myTypeArray.getFloat(4, 0.0f);
			if (maxHeight == 0.0f) {
				float maxHeightDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[7]);
				// Example: a value of 20 with screen height 1440 and AppConfig.designHeight 720
				// gives 20 * 2 = 40 pixels.
				if (maxHeightDct != 0.0f)
					maxHeight = maxHeightDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
			}
			maxWidth = screen.getScreenWidth() * myTypeArray.getFloat(3, 0.0f);
			if (maxWidth == 0.0f) {
				float maxWidthDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[6]);
				if (maxWidthDct != 0.0f)
					maxWidth = maxWidthDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
			}
			minimumHeight = screen.getScreenHeight()
					* myTypeArray.getFloat(6, 0.0f);
			if (minimumHeight == 0.0f) {
				float minimumHeightDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[9]);
				if (minimumHeightDct != 0.0f)
					minimumHeight = minimumHeightDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
			}
			minimumWidth = screen.getScreenWidth()
					* myTypeArray.getFloat(5, 0.0f);
			if (minimumWidth == 0.0f) {
				float minimumWidthDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[8]);
				if (minimumWidthDct != 0.0f)
					minimumWidth = minimumWidthDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
			}
			viewPagerWidth = screen.getScreenWidth()
					* myTypeArray.getFloat(1, 0.0f);
			if (viewPagerWidth == 0.0f) {
				float viewPagerWidthDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[3]);
				System.out.println("viewPagerWidth1:"+viewPagerWidthDct);
				if (viewPagerWidthDct != 0.0f)
					viewPagerWidth = viewPagerWidthDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
				System.out.println("viewPagerWidth2:"+viewPagerWidth);
			}

			viewPagerHeight = screen.getScreenHeight()
					* myTypeArray.getFloat(2, 0.0f);
			if (viewPagerHeight == 0.0f) {
				float viewPagerHeightDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[4]);
				if (viewPagerHeightDct != 0.0f)
					viewPagerHeight = viewPagerHeightDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
			}


			// The styleable marginScale is used as is, not multiplied by the screen size; only the
			// DimensionAttrs fallback is scaled.
			marginScale = myTypeArray.getFloat(7, 0.0f);
			if (marginScale == 0.0f) {
				float marginScaleDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[10]);
				if (marginScaleDct != 0.0f) {
					marginScaleSet = true;
					marginScale = marginScaleDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
				}
			} else
				marginScaleSet = true;

			paddingScale = myTypeArray.getFloat(16, 0.0f);
			if (paddingScale == 0.0f) {
				float paddingScaleDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[15]);
				if (paddingScaleDct != 0.0f)
					paddingScale = paddingScaleDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
			}

			// Margins set by either route raise their has flag. A margin filled in later by
			// marginScale keeps its flag false.
			marginLeft = screen.getScreenWidth()
					* myTypeArray.getFloat(8, 0.0f);
			if (marginLeft == 0.0f) {
				float marginLeftDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[13]);
				if (marginLeftDct != 0.0f) {
					hasLeftMargin = true;
					marginLeft = marginLeftDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
				}
			} else
				hasLeftMargin = true;

			marginTop = screen.getScreenHeight()
					* myTypeArray.getFloat(9, 0.0f);
			if (marginTop == 0.0f) {
				float marginTopDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[11]);
				if (marginTopDct != 0.0f) {
					hasTopMargin = true;
					marginTop = marginTopDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
				}
			} else
				hasTopMargin = true;

			marginRight = screen.getScreenWidth()
					* myTypeArray.getFloat(10, 0.0f);
			if (marginRight == 0.0f) {
				float marginRightDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[14]);
				if (marginRightDct != 0.0f) {
					hasRightMargin = true;
					marginRight = marginRightDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
				}
			} else
				hasRightMargin = true;

			marginBottom = screen.getScreenHeight()
					* myTypeArray.getFloat(11, 0.0f);
			if (marginBottom == 0.0f) {
				float marginBottomDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[12]);
				if (marginBottomDct != 0.0f) {
					hasBottomMargin = true;
					marginBottom = marginBottomDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
				}
			} else
				hasBottomMargin = true;

			paddingLeft = screen.getScreenWidth()
					* myTypeArray.getFloat(12, 0.0f);
			if (paddingLeft == 0.0f) {
				float paddingLeftDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[18]);
				if (paddingLeftDct != 0.0f)
					paddingLeft = paddingLeftDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
			}

			paddingTop = screen.getScreenHeight()
					* myTypeArray.getFloat(13, 0.0f);
			if (paddingTop == 0.0f) {
				float paddingTopDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[16]);
				if (paddingTopDct != 0.0f)
					paddingTop = paddingTopDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
			}

			paddingRight = screen.getScreenWidth()
					* myTypeArray.getFloat(14, 0.0f);
			if (paddingRight == 0.0f) {
				float paddingRightDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[19]);
				if (paddingRightDct != 0.0f)
					paddingRight = paddingRightDct
							* (screen.getScreenWidth() / AppConfig.designWidth);
			}

			paddingBottom = screen.getScreenHeight()
					* myTypeArray.getFloat(15, 0.0f);
			if (paddingBottom == 0.0f) {
				float paddingBottomDct = DimensionAttrs.getDimensionAttr(context, attributes,
						DimensionAttrs.attributeNames[17]);
				if (paddingBottomDct != 0.0f)
					paddingBottom = paddingBottomDct
							* (screen.getScreenHeight() / AppConfig.designHeight);
			}

			// These four are plain integers with no screen scaling.
			unfocusedAction = myTypeArray.getInteger(17, 0);
			focusedAction = myTypeArray.getInteger(18, 0);
			focusOffsetY = myTypeArray.getInteger(19, 0);
			focusOffsetX = myTypeArray.getInteger(20, 0);
			// Runs after all four margins are loaded, so only those still zero take the scale
			// value.
			if (marginScale != 0.0f) {
				marginLeft = applyScale(screen, marginLeft, marginScale);
				marginTop = applyScale(screen, marginTop, marginScale);
				marginRight = applyScale(screen, marginRight, marginScale);
				marginBottom = applyScale(screen, marginBottom, marginScale);
			}

			if (paddingScale != 0.0f) {
				paddingLeft = applyScale(screen, paddingLeft, paddingScale);
				paddingTop = applyScale(screen, paddingTop, paddingScale);
				paddingRight = applyScale(screen, paddingRight, paddingScale);
				paddingBottom = applyScale(screen, paddingBottom, paddingScale);
			}

			// Recycled only after the last read from the typed array.
			myTypeArray.recycle();
		}
	}

	/**
	 * Returns attr unless it is zero, in which case the scale value replaces it. Example:
	 * marginTop 0 with scale 12 gives 12, and marginTop 30 stays 30.
	 */
	float applyScale(BeanScreen screen, float attr, float scale) {
		if (attr == 0.0f) {
			attr = scale;
		}
		return attr;
	}

	public void addWidth(float delta) {
		applyDelta(delta, 1);
	}

	public void addHeight(float delta) {
		applyDelta(delta, 2);
	}

	public void addLeftMargin(float delta) {
		applyDelta(delta, 4);
	}

	public void addRightMargin(float delta) {
		applyDelta(delta, 5);
	}

	public void addTopMargin(float delta) {
		applyDelta(delta, 3);
	}

	public void addBottomMargin(float delta) {
		applyDelta(delta, 6);
	}

	/**
	 * Pixel values are rounded up, so a padding of 10.2 becomes 11. Any exception in here is
	 * caught and dropped, so callers never see a layout failure.
	 */
	void applyLayout() {
		try {
			if (minimumHeight != 0.0f)
				setMinimumHeight((int) minimumHeight);
			if (minimumWidth != 0.0f)
				setMinimumWidth((int) minimumWidth);

			setPadding((int) Math.ceil(paddingLeft),
					(int) Math.ceil(paddingTop), (int) Math.ceil(paddingRight),
					(int) Math.ceil(paddingBottom));

			ViewGroup.LayoutParams selfLayoutParams = getLayoutParams();

			// With no params yet, new FrameLayout params are made only when both width and height
			// are non-zero. All four margins are then written whatever their has flags say.
			if (selfLayoutParams == null) {
				if (viewPagerWidth != 0.0f && viewPagerHeight != 0.0f) {
					FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(
							(int) Math.ceil(viewPagerWidth),
							(int) Math.ceil(viewPagerHeight));
					newParams.leftMargin = (int) Math
							.ceil(marginLeft);
					newParams.topMargin = (int) Math
							.ceil(marginTop);
					newParams.rightMargin = (int) Math
							.ceil(marginRight);
					newParams.bottomMargin = (int) Math
							.ceil(marginBottom);
					setLayoutParams(newParams);
				}
			} else {
				// Existing params keep their width or height when the matching field is zero, for
				// example a wrap_content from XML.
				if (viewPagerWidth != 0.0f)
					selfLayoutParams.width = (int) Math.ceil(viewPagerWidth);
				if (viewPagerHeight != 0.0f)
					selfLayoutParams.height = (int) Math
							.ceil(viewPagerHeight);

				try {
					// Only these three param types get margins; params of any other type keep
					// their margins but still get the new width and height.
					if (selfLayoutParams instanceof FrameLayout.LayoutParams) {
						if (hasTopMargin)
							((FrameLayout.LayoutParams) selfLayoutParams).topMargin = (int) Math
									.ceil(marginTop);
						if (hasBottomMargin)
							((FrameLayout.LayoutParams) selfLayoutParams).bottomMargin = (int) Math
									.ceil(marginBottom);
						if (hasRightMargin)
							((FrameLayout.LayoutParams) selfLayoutParams).rightMargin = (int) Math
									.ceil(marginRight);
						if (hasLeftMargin)
							((FrameLayout.LayoutParams) selfLayoutParams).leftMargin = (int) Math
									.ceil(marginLeft);
					} else if (selfLayoutParams instanceof RelativeLayout.LayoutParams) {
						if (hasTopMargin)
							((RelativeLayout.LayoutParams) selfLayoutParams).topMargin = (int) Math
									.ceil(marginTop);
						if (hasBottomMargin)
							((RelativeLayout.LayoutParams) selfLayoutParams).bottomMargin = (int) Math
									.ceil(marginBottom);
						if (hasRightMargin)
							((RelativeLayout.LayoutParams) selfLayoutParams).rightMargin = (int) Math
									.ceil(marginRight);
						if (hasLeftMargin)
							((RelativeLayout.LayoutParams) selfLayoutParams).leftMargin = (int) Math
									.ceil(marginLeft);
					} else if (selfLayoutParams instanceof LinearLayout.LayoutParams) {
						if (hasTopMargin)
							((LinearLayout.LayoutParams) selfLayoutParams).topMargin = (int) Math
									.ceil(marginTop);
						if (hasBottomMargin)
							((LinearLayout.LayoutParams) selfLayoutParams).bottomMargin = (int) Math
									.ceil(marginBottom);
						if (hasRightMargin)
							((LinearLayout.LayoutParams) selfLayoutParams).rightMargin = (int) Math
									.ceil(marginRight);
						if (hasLeftMargin)
							((LinearLayout.LayoutParams) selfLayoutParams).leftMargin = (int) Math
									.ceil(marginLeft);
					}
				} catch (Exception localException) {
				}

				// Setting the params again asks the parent to lay the view out again after the
				// fields changed.
				setLayoutParams(selfLayoutParams);
			}
			invalidate();
		} catch (Exception localException1) {
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The attached flag makes the first layout and orientation recording run once, even if the
		// view is detached and attached again.
		if (!attached) {
			attached = true;

			lastOrientation = AppConfig.orientation;
			applyLayout();

			// Overwritten only after lastOrientation has saved the earlier global value.
			AppConfig.orientation = getResources().getConfiguration().orientation;
		}

		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (gainFocus) {
			// Example: offsets 10 and 6 on a 200×100 pager give 220×112. With direction {1, 1},
			// left margin 50 becomes 40 and top margin 30 becomes 24, so the pager grows past its
			// top-left corner.
			if (!focusShifted && focusOffsetX != 0 && focusOffsetY != 0) {
				focusShifted = true;

				focusShiftDirection = FocusHelper.computeShift(gainFocus,
						this, focusOffsetX, focusOffsetY,
						focusShiftDirection, marginLeft, marginTop);

				// Each add call re-runs applyLayout when attached, so one focus gain can lay the
				// view out up to four times.
				addWidth(focusOffsetX * 2);
				addHeight(focusOffsetY * 2);

				if (focusShiftDirection[0] == 1)
					addLeftMargin(-focusOffsetX);
				else if (focusShiftDirection[0] == 2)
					addRightMargin(-focusOffsetX);

				if (focusShiftDirection[1] == 1)
					addTopMargin(-focusOffsetY);
				else if (focusShiftDirection[1] == 2)
					addBottomMargin(-focusOffsetY);
			}

			// The action is only sent when nonzero. primaryListener wins over fallbackListener.
			// With neither set, the context must implement ViewEventListener or the cast
			// throws.
			if (focusedAction != 0)
				if (primaryListener != null)
					primaryListener.onViewEvent(this, focusedAction);
				else if (fallbackListener != null)
					fallbackListener.onViewEvent(this, focusedAction);
				else
					((ViewEventListener) getContext()).onViewEvent(this,
							focusedAction);
		} else {
			// The undo steps run in reverse order with the same offsets and stored directions, so
			// the size and margins return to their values from before focus.
			if (focusShifted && focusOffsetX != 0 && focusOffsetY != 0) {
				focusShifted = false;

				if (focusShiftDirection[0] == 1)
					addLeftMargin(focusOffsetX);
				else if (focusShiftDirection[0] == 2)
					addRightMargin(focusOffsetX);

				if (focusShiftDirection[1] == 1)
					addTopMargin(focusOffsetY);
				else if (focusShiftDirection[1] == 2)
					addBottomMargin(focusOffsetY);

				addWidth(-focusOffsetX * 2);
				addHeight(-focusOffsetY * 2);
			}

			// Runs on every focus loss, even when no shift was undone.
			applyLayout();

			if (unfocusedAction != 0)
				if (primaryListener != null)
					primaryListener.onViewEvent(this, unfocusedAction);
				else if (fallbackListener != null)
					fallbackListener.onViewEvent(this, unfocusedAction);
				else
					((ViewEventListener) getContext()).onViewEvent(this,
							unfocusedAction);
		}

		// Raises the focused, possibly enlarged pager above its siblings so its growth is not
		// hidden by them.
		if (gainFocus)
			bringToFront();

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Measuring is left to ViewPager; the sizes this class chooses reach it only through the
	 * layout params set in applyLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

}
