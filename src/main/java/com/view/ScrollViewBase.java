/*
 * A ScrollView that sizes, pads and places itself from XML values, given either as fractions of
 * the screen or as design-unit dimensions scaled to the screen. loadStyle fills the float fields
 * once at inflation. applyLayout rounds them up and pushes them into padding, minimum size and
 * layout params, first when the view is attached and then after every later size change. On focus
 * it can grow by two offsets per axis while pulling in one margin per axis, and on blur it undoes
 * that. Focus and blur action ids are then reported to a listener or to the hosting context. Its
 * own onDraw is skipped while the current orientation differs from the AppConfig value captured at
 * attach.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.beans.BeanScreen;
import com.listener.ViewListener;
import com.util.FocusHelper;
import com.util.ScreenHelper;
import com.config.AppConfig;

public class ScrollViewBase extends ScrollView {

	/**
	 * Pixel sizes kept as floats and rounded up only when applied; for width, height and the min
	 * sizes, 0 means not given.
	 */
	float width, height, leftMargin, topMargin, rightMargin, bottomMargin,
			marginScale, paddingLeft, paddingTop, paddingRight, paddingBottom,
			paddingScale;
	float maxHeight, minHeight, maxWidth, minWidth;
	/**
	 * A margin is written into existing layout params only when its flag is set, so a side that
	 * the XML left unset keeps the margin the parent already gave it.
	 */
	boolean leftMarginSet = false, rightMarginSet = false,
			topMarginSet = false, bottomMarginSet = false,
			marginScaleSet = false;
	/**
	 * Action ids and focus offsets come from styled integers; an action id of 0 sends no event,
	 * and an offset of 0 disables the focus grow.
	 */
	private int blurActionId = 0;
	private int focusActionId = 0;
	private int focusOffsetX = 0;
	private int focusOffsetY = 0;
	/**
	 * Set while the focus grow is in effect, so focus cannot grow the view twice and blur undoes
	 * only what focus applied.
	 */
	private boolean focusShifted = false;
	/**
	 * Horizontal code, then vertical code: 1 moves the left or top margin, 2 the right or bottom
	 * one, any other value moves neither.
	 */
	private int focusAdjust[] = { 0, 0 };
	/**
	 * Before attach, the add methods only change fields, and the first attach applies them all at
	 * once.
	 */
	boolean attached = false;
	int orientationAtAttach = 0;
	AttributeSet attrs;
	ViewListener focusListener;
	ViewListener clickListener;

	/**
	 * Without attrs, loadStyle never runs, so every size stays 0 and applyLayout sets only a zero
	 * padding.
	 */
	public ScrollViewBase(Context context) {
		super(context);
	}

	public ScrollViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		loadStyle(context);
	}

	public ScrollViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		loadStyle(context);
	}

	/**
	 * Field codes are 1 width, 2 height, 3 top, 4 left, 5 right, 6 bottom; an unknown code changes
	 * nothing but still re-applies the layout once attached.
	 */
	private void addToField(float v, int fieldId) {
		switch (fieldId) {
		case 1:
			width += v;
			break;
		case 2:
			height += v;
			break;
		case 3:
			topMargin += v;
			break;
		case 4:
			leftMargin += v;
			break;
		case 5:
			rightMargin += v;
			break;
		case 6:
			bottomMargin += v;
			break;
		}
		if (attached) {
			applyLayout();
		}
	}

	/**
	 * Any exception is swallowed, so a failed step leaves the view with whatever was set before
	 * it.
	 */
	void applyLayout() {
		try {
			if (minHeight != 0) {
				this.setMinimumHeight((int) minHeight);
			}
			if (minWidth != 0) {
				this.setMinimumWidth((int) minWidth);
			}
			// Rounding up keeps fractional pixels from shrinking the padding, for example 10.2
			// becomes 11.
			this.setPadding((int) Math.ceil(paddingLeft),
					(int) Math.ceil(paddingTop), (int) Math.ceil(paddingRight),
					(int) Math.ceil(paddingBottom));
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			// With no params yet, FrameLayout params are created only when both width and height
			// are non-zero; otherwise the view waits for its parent to supply params.
			if (null == lp) {
				if (width != 0 && height != 0) {
					lp = new FrameLayout.LayoutParams((int) Math.ceil(width),
							(int) Math.ceil(height));
					((FrameLayout.LayoutParams) lp)
							.setMargins((int) Math.ceil(leftMargin),
									(int) Math.ceil(topMargin),
									(int) Math.ceil(rightMargin),
									(int) Math.ceil(bottomMargin));
					this.setLayoutParams(lp);
				}
			} else {
				// A zero size leaves the existing params value in place, so a parent-given match
				// or wrap setting survives.
				if (width != 0) {
					lp.width = (int) Math.ceil(width);
				}
				if (height != 0) {
					lp.height = (int) Math.ceil(height);
				}
				try {
					// Only these three params types get margins; any other type keeps its own
					// margins and only its width and height change.
					if (lp instanceof FrameLayout.LayoutParams) {
						if (topMarginSet) {
							((FrameLayout.LayoutParams) lp).topMargin = (int) Math
									.ceil(topMargin);
						}
						if (bottomMarginSet) {
							((FrameLayout.LayoutParams) lp).bottomMargin = (int) Math
									.ceil(bottomMargin);
						}
						if (rightMarginSet) {
							((FrameLayout.LayoutParams) lp).rightMargin = (int) Math
									.ceil(rightMargin);
						}
						if (leftMarginSet) {
							((FrameLayout.LayoutParams) lp).leftMargin = (int) Math
									.ceil(leftMargin);
						}
					} else if (lp instanceof RelativeLayout.LayoutParams) {
						if (topMarginSet) {
							((RelativeLayout.LayoutParams) lp).topMargin = (int) Math
									.ceil(topMargin);
						}
						if (bottomMarginSet) {
							((RelativeLayout.LayoutParams) lp).bottomMargin = (int) Math
									.ceil(bottomMargin);
						}
						if (rightMarginSet) {
							((RelativeLayout.LayoutParams) lp).rightMargin = (int) Math
									.ceil(rightMargin);
						}
						if (leftMarginSet) {
							((RelativeLayout.LayoutParams) lp).leftMargin = (int) Math
									.ceil(leftMargin);
						}
					} else if (lp instanceof LinearLayout.LayoutParams) {

						if (topMarginSet) {
							((LinearLayout.LayoutParams) lp).topMargin = (int) Math
									.ceil(topMargin);
						}
						if (bottomMarginSet) {
							((LinearLayout.LayoutParams) lp).bottomMargin = (int) Math
									.ceil(bottomMargin);
						}
						if (rightMarginSet) {
							((LinearLayout.LayoutParams) lp).rightMargin = (int) Math
									.ceil(rightMargin);
						}
						if (leftMarginSet) {
							((LinearLayout.LayoutParams) lp).leftMargin = (int) Math
									.ceil(leftMargin);
						}
					}
				} catch (Exception e) {

				}
				// Set again even when unchanged, so the new sizes and margins take effect on the
				// next layout pass.
				this.setLayoutParams(lp);
			}
			this.invalidate();
		} catch (Exception e) {

		}
	}

	/**
	 * Adds v pixels to width and re-applies the layout if attached.
	 */
	public void addWidth(float v) {
		addToField(v, 1);
	}

	/**
	 * Reads sizes only when inflated from XML. For each value a styled fraction of the screen is
	 * tried first (for example, 0.5 of a 1080 px width gives 540). If that is 0, a DimensionAttrs
	 * value in design units is scaled by screen size over design size. The context must be an
	 * Activity or the cast throws.
	 */
	void loadStyle(Context context) {
	if (attrs != null) {
			
			// Supplies the real screen size that fractions and design units are scaled against.
			BeanScreen sd = ScreenHelper
					.getScreen((Activity) context);
			
			
			// Styled attributes are read by index into MyView, and recycle at the end releases the
			// array.
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.MyView);
			// A fraction of 0.25 on a 1920 px high screen gives a maxHeight of 480.
			maxHeight = sd.getScreenHeight()
					* a.getFloat(4, 0);
			// Zero means "not given", so a styled value of exactly 0 also falls through to the
			// DimensionAttrs lookup.
			if (maxHeight == 0) {
				maxHeight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[7]);
				if (maxHeight != 0) {
					maxHeight = maxHeight * (sd.getScreenHeight() / AppConfig.designHeight);
				}
			}
			maxWidth = sd.getScreenWidth()
					* a.getFloat(3, 0);
			if (maxWidth == 0) {
				maxWidth = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[6]);
				if (maxWidth != 0) {
					maxWidth = maxWidth * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			}
			minHeight = sd.getScreenHeight()
					* a.getFloat(6, 0);
			if (minHeight == 0) {
				minHeight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[9]);
				if (minHeight != 0) {
					minHeight = minHeight * (sd.getScreenHeight() / AppConfig.designHeight);
				}
			}
			minWidth = sd.getScreenWidth()
					* a.getFloat(5, 0);
			if (minWidth == 0) {
				minWidth = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[8]);
				if (minWidth != 0) {
					minWidth = minWidth * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			}
			width = sd.getScreenWidth()
					* a.getFloat(1, 0);
			if (width == 0) {
				width = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[3]);
				if (width != 0) {
					width = width * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			}
			height = sd.getScreenHeight()
					* a.getFloat(2, 0);
			if (height == 0) {
				height = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[4]);
				if (height != 0) {
					height = height * (sd.getScreenHeight() / AppConfig.designHeight);
				}
			}

			// marginScale is a raw styled value, while the DimensionAttrs fallback is scaled by width.
			// Either non-zero source marks it as set.
			marginScale = a.getFloat(7, 0);
			if (marginScale == 0) {
				marginScale = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[10]);
				if (marginScale != 0) {
					marginScaleSet = true;
					marginScale = marginScale * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			} else {
				marginScaleSet = true;
			}
			paddingScale = a.getFloat(16, 0);
			if (paddingScale == 0) {
				paddingScale = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[15]);
				if (paddingScale != 0) {
					paddingScale = paddingScale * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			}
			leftMargin = sd.getScreenWidth()
					* a.getFloat(8, 0);
			if (leftMargin == 0) {
				leftMargin = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[13]);
				if (leftMargin != 0) {
					leftMarginSet = true;
					leftMargin = leftMargin * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			} else {
				leftMarginSet = true;
			}
			topMargin = sd.getScreenHeight()
					* a.getFloat(9, 0);
			if (topMargin == 0) {
				topMargin = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[11]);
				if (topMargin != 0) {
					topMarginSet = true;
					topMargin = topMargin * (sd.getScreenHeight() / AppConfig.designHeight);
				}
			} else {
				topMarginSet = true;
			}
			rightMargin = sd.getScreenWidth()
					* a.getFloat(10, 0);
			if (rightMargin == 0) {
				rightMargin = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[14]);
				if (rightMargin != 0) {
					rightMarginSet = true;
					rightMargin = rightMargin * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			} else {
				rightMarginSet = true;
			}
			bottomMargin = sd.getScreenHeight()
					* a.getFloat(11, 0);
			if (bottomMargin == 0) {
				bottomMargin = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[12]);
				if (bottomMargin != 0) {
					bottomMarginSet = true;
					bottomMargin = bottomMargin
							* (sd.getScreenHeight() / AppConfig.designHeight);
				}
			} else {
				bottomMarginSet = true;
			}
			paddingLeft = sd.getScreenWidth()
					* a.getFloat(12, 0);
			if (paddingLeft == 0) {
				paddingLeft = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[18]);
				if (paddingLeft != 0) {
					paddingLeft = paddingLeft * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			}
			paddingTop = sd.getScreenHeight()
					* a.getFloat(13, 0);
			if (paddingTop == 0) {
				paddingTop = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[16]);
				if (paddingTop != 0) {
					paddingTop = paddingTop * (sd.getScreenHeight() / AppConfig.designHeight);
				}
			}
			paddingRight = sd.getScreenWidth()
					* a.getFloat(14, 0);
			if (paddingRight == 0) {
				paddingRight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[19]);
				if (paddingRight != 0) {
					paddingRight = paddingRight * (sd.getScreenWidth() / AppConfig.designWidth);
				}
			}
			paddingBottom = sd.getScreenHeight()
					* a.getFloat(15, 0);
			if (paddingBottom == 0) {
				paddingBottom = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[17]);
				if (paddingBottom != 0) {
					paddingBottom = paddingBottom
							* (sd.getScreenHeight() / AppConfig.designHeight);
				}
			}

			// These integers are read raw, with no screen scaling.
			blurActionId = a.getInteger(17, 0);
			focusActionId = a.getInteger(18, 0);
			focusOffsetX = a.getInteger(19, 0);
			focusOffsetY = a.getInteger(20, 0);
			// The shorthand fills only sides that are still 0. For example, marginScale 20 with
			// leftMargin 30 gives a left of 30 and 20 on the other three sides. A side filled this
			// way keeps its set flag false, so it reaches only newly created FrameLayout params.
			if (marginScale != 0) {
				leftMargin = applyScale(sd, leftMargin, marginScale);
				topMargin = applyScale(sd, topMargin, marginScale);
				rightMargin = applyScale(sd, rightMargin, marginScale);
				bottomMargin = applyScale(sd, bottomMargin, marginScale);
			}
			if (paddingScale != 0) {
				paddingLeft = applyScale(sd, paddingLeft, paddingScale);
				paddingTop = applyScale(sd, paddingTop, paddingScale);
				paddingRight = applyScale(sd, paddingRight, paddingScale);
				paddingBottom = applyScale(sd, paddingBottom, paddingScale);
			}
			a.recycle();
		}
	}

	// A side still 0 takes the shorthand value, which is already in pixels.
	float applyScale(BeanScreen sd, float field, float scale) {
		if (field == 0) {
			field = scale;
		}
		return field;
	}

	/**
	 * Adds v pixels to height and re-applies the layout if attached.
	 */
	public void addHeight(float v) {
		addToField(v, 2);
	}

	/**
	 * Margin adders shift one side by v pixels, negative to pull it in.
	 */
	public void addLeftMargin(float v) {
		addToField(v, 4);
	}

	public void addRightMargin(float v) {
		addToField(v, 5);
	}

	public void addTopMargin(float v) {
		addToField(v, 3);
	}

	public void addBottomMargin(float v) {
		addToField(v, 6);
	}

	/**
	 * Runs its setup once per view, even if it is detached and attached again. It stores the
	 * previous global orientation before overwriting it with the current one, so onDraw compares
	 * against that stored value.
	 */
	@Override
	protected void onAttachedToWindow() {

		if (!attached) {
			attached = true;
			orientationAtAttach = AppConfig.orientation;
			applyLayout();
			AppConfig.orientation = this.getResources()
					.getConfiguration().orientation;
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reads the live configuration on every draw, so a rotation after attach stops this view's
		// own drawing until the orientation matches again.
		int o = getResources().getConfiguration().orientation;

		if (orientationAtAttach == o) {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (gainFocus) {
			// The grow happens only when both offsets are non-zero and it is not already applied.
			if (!focusShifted && focusOffsetY != 0 && focusOffsetX != 0) {
				focusShifted = true;
				// The returned side codes are kept in focusAdjust so that blur can reverse the
				// same sides.
				focusAdjust = FocusHelper.computeShift(gainFocus, this,
						focusOffsetY, focusOffsetX, focusAdjust,
						leftMargin, topMargin);
				// Say focusOffsetY is 10 and the horizontal code is 1: width grows by 20 and the
				// left margin drops by 10. The view then extends 10 px past each of its old left
				// and right edges.
				addWidth(focusOffsetY * 2);
				addHeight(focusOffsetX * 2);
				if (focusAdjust[0] == 1) {
					addLeftMargin(-focusOffsetY);
				} else if (focusAdjust[0] == 2) {
					addRightMargin(-focusOffsetY);
				}

				if (focusAdjust[1] == 1) {
					addTopMargin(-focusOffsetX);
				} else if (focusAdjust[1] == 2) {
					addBottomMargin(-focusOffsetX);
				}
			}
			// The first non-null listener wins: focusListener, then clickListener, then the
			// context. With neither listener set, the context must implement
			// ViewEventListener.
			if (focusActionId != 0) {
				if (focusListener != null) {
					focusListener.onViewEvent(this, focusActionId);
				} else if (clickListener != null) {
					clickListener.onViewEvent(this, focusActionId);
				} else {
					((ViewEventListener) getContext()).onViewEvent(this,
							focusActionId);
				}
			}
		} else {
			// Blur applies the same side codes with the opposite sign, so margins and sizes return
			// to their pre-focus values.
			if (focusShifted && focusOffsetY != 0 && focusOffsetX != 0) {
				focusShifted = false;
				if (focusAdjust[0] == 1) {
					addLeftMargin(focusOffsetY);
				} else if (focusAdjust[0] == 2) {
					addRightMargin(focusOffsetY);
				}

				if (focusAdjust[1] == 1) {
					addTopMargin(focusOffsetX);
				} else if (focusAdjust[1] == 2) {
					addBottomMargin(focusOffsetX);
				}
				addWidth(-focusOffsetY * 2);
				addHeight(-focusOffsetX * 2);
			}
			// Re-applied on every blur, even when no grow was undone.
			applyLayout();
			if (blurActionId != 0) {
				if (focusListener != null) {
					focusListener.onViewEvent(this, blurActionId);
				} else if (clickListener != null) {
					clickListener.onViewEvent(this, blurActionId);
				} else {
					((ViewEventListener) getContext()).onViewEvent(this,
							blurActionId);
				}
			}
		}
		// Raised above its siblings so a grown view is not hidden under them.
		if (gainFocus) {
			this.bringToFront();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Plain pass-through to ScrollView measuring; the size limits are enforced through
	 * applyLayout, not here.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Plain pass-through; window focus does not trigger the grow or the action events.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
