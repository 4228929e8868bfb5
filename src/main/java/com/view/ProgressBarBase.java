/*
 * A ProgressBar that sizes and places itself from custom XML attributes scaled to the current
 * screen, and that grows and reports view events when it gains or loses focus. The constructors
 * that take attributes call readAttributes, which turns each attribute into pixel sizes, margins
 * and paddings held in fields. applyLayoutParams copies those fields into the view's layout
 * params, first on window attach and then after each adjustment. The add methods change one field
 * through adjustField, and the focus handler uses them to enlarge the view by the shift amounts on
 * focus gain and shrink it back on focus loss. It then reports the focus or unfocus code to a
 * listener or to the hosting context.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.beans.BeanScreen;
import com.listener.ViewListener;
import com.config.AppConfig;
import com.util.FocusHelper;
import com.util.ScreenHelper;

public class ProgressBarBase extends ProgressBar {
	/*
	 * Provide basic height and width adjustment functionality, only in pixels
	 */
	float width, height;
	/**
	 * Margins in pixels, filled by readAttributes and changed by the add methods;
	 * applyLayoutParams rounds each one up before use.
	 */
	float leftMargin, topMargin, rightMargin, bottomMargin;
	/**
	 * The per-side flags are set only when the matching per-side margin attribute is non-zero, and
	 * the margin shorthand does not set them. On existing layout params only flagged sides are
	 * written, so unflagged sides keep the parent's margins.
	 */
	boolean hasLeftMargin, hasRightMargin, hasTopMargin, hasBottomMargin,
			hasMargin;
	/**
	 * The margin and padding shorthands fill any per-side value that is still zero, and the
	 * minimum sizes are applied only when they are non-zero.
	 */
	float margin, paddingLeft, paddingTop, paddingRight, paddingBottom,
			padding, maxHeight, minHeight, maxWidth, minWidth;
	/**
	 * The codes are reported on focus gain and loss. shiftY enlarges the width and moves the
	 * horizontal margins, and shiftX does the same for the height and vertical margins, each
	 * counted twice in the size.
	 */
	private int unfocusCode = 0, focusCode = 0, shiftX = 0, shiftY = 0;
	/**
	 * True while the focus enlargement is in place, so a repeated gain does not enlarge twice and
	 * a loss undoes it only once.
	 */
	private boolean shifted;
	/**
	 * Filled by FocusHelper.computeShift. Element 0 picks the left (1) or right (2) margin and
	 * element 1 picks the top (1) or bottom (2) margin; any other value leaves that axis's margins
	 * unchanged.
	 */
	private int[] shiftDirection = new int[2];
	/**
	 * Set on the first window attach; before then, adjustments only change the fields and are not
	 * applied to the view.
	 */
	boolean attached;
	int initialOrientation;
	ViewListener focusListener;
	ViewListener secondaryFocusListener;
	/**
	 * Kept so readAttributes can read it after the superclass constructor has run. It is null with
	 * the single-argument constructor, which therefore reads no attributes.
	 */
	AttributeSet attrs;

	/**
	 * With no attributes every size stays zero, so applyLayoutParams creates no params and leaves
	 * the width, height and margins of existing params untouched.
	 */
	public ProgressBarBase(Context context) {
		super(context);
		hasLeftMargin = hasRightMargin = hasTopMargin = hasBottomMargin = false;
		attached = false;
		initialOrientation = 0;
	}

	public ProgressBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		hasLeftMargin = hasRightMargin = hasTopMargin = hasBottomMargin = false;
		attached = false;
		initialOrientation = 0;
		this.attrs = attrs;
		// Must come after the flag resets above, since readAttributes may set those flags to true.
		readAttributes(context);
	}

	public ProgressBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hasLeftMargin = hasRightMargin = hasTopMargin = hasBottomMargin = false;
		attached = false;
		initialOrientation = 0;
		this.attrs = attrs;
		readAttributes(context);
	}

	/**
	 * Adds input to one field chosen by codes 1 to 6; any other code changes nothing but still
	 * reapplies the params. Example: width 100 and addWidth(10) give 110, which is pushed to the
	 * layout params at once when the view is attached.
	 */
	private void adjustField(float input, int field) {
		switch (field) {
		// adjust width
		case 1:
			width += input;
			break;
		// adjust height
		case 2:
			height += input;
			break;
		// adjust top margin
		case 3:
			topMargin += input;
			break;
		// adjust left margin
		case 4:
			leftMargin += input;
			break;
		// adjust right margin
		case 5:
			rightMargin += input;
			break;
		// adjust bottom margin
		case 6:
			bottomMargin += input;
			break;
		}
		if (attached)
			applyLayoutParams();
	}

	/**
	 * Rounds each float up with Math.ceil, so 99.2 becomes 100. Any exception is swallowed, and
	 * the steps after the failing one are skipped.
	 */
	void applyLayoutParams() {

		try {
			if (this.minHeight != 0)
				this.setMinimumHeight((int) minHeight);

			if (this.minWidth != 0)
				this.setMinimumWidth((int) minWidth);

			this.setPadding((int) Math.ceil(paddingLeft),
					(int) Math.ceil(paddingTop), (int) Math.ceil(paddingRight),
					(int) Math.ceil(paddingBottom));

			ViewGroup.LayoutParams currentLP = this.getLayoutParams();

			if (currentLP == null) {
				// new LayoutParams are only created when width and height are known
				if (width != 0 && height != 0) {
					// New params are always FrameLayout params and carry all four margins, whether
					// or not the sides were flagged.
					ViewGroup.LayoutParams newLP = new FrameLayout.LayoutParams(
							(int) Math.ceil(width), (int) Math.ceil(height));
					((FrameLayout.LayoutParams) newLP).leftMargin = (int) Math
							.ceil(leftMargin);
					((FrameLayout.LayoutParams) newLP).topMargin = (int) Math
							.ceil(topMargin);
					((FrameLayout.LayoutParams) newLP).rightMargin = (int) Math
							.ceil(rightMargin);
					((FrameLayout.LayoutParams) newLP).bottomMargin = (int) Math
							.ceil(bottomMargin);
					this.setLayoutParams(newLP);
				}

			} else {
				// A zero width or height keeps the parent's value, so an unset attribute never
				// collapses the view.
				if (width != 0)
					currentLP.width = (int) Math.ceil(width);
				if (height != 0)
					currentLP.height = (int) Math.ceil(height);
				try {
					// Only these three params types receive margins; any other type gets just its
					// width and height.
					if (currentLP instanceof FrameLayout.LayoutParams) {
						if (hasTopMargin)
							((FrameLayout.LayoutParams) currentLP).topMargin = (int) Math
									.ceil(topMargin);
						if (hasBottomMargin)
							((FrameLayout.LayoutParams) currentLP).bottomMargin = (int) Math
									.ceil(bottomMargin);
						if (hasRightMargin)
							((FrameLayout.LayoutParams) currentLP).rightMargin = (int) Math
									.ceil(rightMargin);
						if (hasLeftMargin)
							((FrameLayout.LayoutParams) currentLP).leftMargin = (int) Math
									.ceil(leftMargin);
					} else if (currentLP instanceof RelativeLayout.LayoutParams) {
						if (hasTopMargin)
							((RelativeLayout.LayoutParams) currentLP).topMargin = (int) Math
									.ceil(topMargin);
						if (hasBottomMargin)
							((RelativeLayout.LayoutParams) currentLP).bottomMargin = (int) Math
									.ceil(bottomMargin);
						if (hasRightMargin)
							((RelativeLayout.LayoutParams) currentLP).rightMargin = (int) Math
									.ceil(rightMargin);
						if (hasLeftMargin)
							((RelativeLayout.LayoutParams) currentLP).leftMargin = (int) Math
									.ceil(leftMargin);
					} else if (currentLP instanceof LinearLayout.LayoutParams) {
						if (hasTopMargin)
							((LinearLayout.LayoutParams) currentLP).topMargin = (int) Math
									.ceil(topMargin);
						if (hasBottomMargin)
							((LinearLayout.LayoutParams) currentLP).bottomMargin = (int) Math
									.ceil(bottomMargin);
						if (hasRightMargin)
							((LinearLayout.LayoutParams) currentLP).rightMargin = (int) Math
									.ceil(rightMargin);
						if (hasLeftMargin)
							((LinearLayout.LayoutParams) currentLP).leftMargin = (int) Math
									.ceil(leftMargin);
					}

				} catch (Exception e) {
				}
				// Setting the params again makes the view request a new layout with the changed
				// values.
				this.setLayoutParams(currentLP);
			}
			this.invalidate();
		} catch (Exception e) {
		}
	}

	public void addWidth(float input) {
		adjustField(input, 1);
	}

	/**
	 * The context must be an Activity, or the cast throws. For each size, a styled float is read
	 * as a fraction of the screen; if that gives zero, a dimension attribute in design units is
	 * scaled by screen size over design size. Example: a screen width of 1920 and a fraction of
	 * 0.25 give 480, while a fraction of 0 and a dimension of 300 against a design width of 960
	 * give 300 * 2 = 600.
	 */
	void readAttributes(Context context) {

		if (attrs == null)
			return;

		BeanScreen screen = ScreenHelper.getScreen((Activity) context);

		final TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.MyView);

		maxHeight = screen.getScreenHeight() * styledAttributes.getFloat(4, 0);
		if (maxHeight == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[7]);
			if (possible != 0)
				maxHeight = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
		}
		maxWidth = screen.getScreenWidth() * styledAttributes.getFloat(3, 0);
		if (maxWidth == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[6]);
			if (possible != 0)
				maxWidth = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
		}
		minHeight = screen.getScreenHeight() * styledAttributes.getFloat(6, 0);
		if (minHeight == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[9]);
			if (possible != 0)
				minHeight = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
		}
		minWidth = screen.getScreenWidth() * styledAttributes.getFloat(5, 0);
		if (minWidth == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[8]);
			if (possible != 0)
				minWidth = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
		}
		// width
		width = screen.getScreenWidth() * styledAttributes.getFloat(1, 0);
		if (width == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[3]);
			if (possible != 0)
				width = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
		}
		// height
		height = screen.getScreenHeight() * styledAttributes.getFloat(2, 0);
		if (height == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[4]);
			if (possible != 0)
				height = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
		}
		// The margin and padding shorthands are taken as they are, not multiplied by a screen
		// size like the others.
		margin = styledAttributes.getFloat(7, 0);
		if (margin == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[10]);
			if (possible != 0) {
				// hasMargin records that a shorthand margin was given, from either source.
				hasMargin = true;
				margin = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
			}
		} else
			hasMargin = true;
		padding = styledAttributes.getFloat(16, 0);
		if (padding == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[15]);
			if (possible != 0)
				padding = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
		}
		leftMargin = screen.getScreenWidth() * styledAttributes.getFloat(8, 0);
		if (leftMargin == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[13]);
			if (possible != 0) {
				hasLeftMargin = true;
				leftMargin = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
			}
		} else
			hasLeftMargin = true;
		topMargin = screen.getScreenHeight() * styledAttributes.getFloat(9, 0);
		if (topMargin == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[11]);
			if (possible != 0) {
				hasTopMargin = true;
				topMargin = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
			}
		} else
			hasTopMargin = true;
		rightMargin = screen.getScreenWidth() * styledAttributes.getFloat(10, 0);
		if (rightMargin == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[14]);
			if (possible != 0) {
				hasRightMargin = true;
				rightMargin = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
			}
		} else
			hasRightMargin = true;
		bottomMargin = screen.getScreenHeight()
				* styledAttributes.getFloat(11, 0);
		if (bottomMargin == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[12]);
			if (possible != 0) {
				hasBottomMargin = true;
				bottomMargin = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
			}
		} else
			hasBottomMargin = true;

		// Paddings need no flags because setPadding always takes all four sides.
		paddingLeft = screen.getScreenWidth() * styledAttributes.getFloat(12, 0);
		if (paddingLeft == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[18]);
			if (possible != 0) {
				paddingLeft = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
			}
		}
		paddingTop = screen.getScreenHeight() * styledAttributes.getFloat(13, 0);
		if (paddingTop == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[16]);
			if (possible != 0) {
				paddingTop = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
			}
		}
		paddingRight = screen.getScreenWidth() * styledAttributes.getFloat(14, 0);
		if (paddingRight == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[19]);
			if (possible != 0) {
				paddingRight = possible
						* (screen.getScreenWidth() / AppConfig.designWidth);
			}
		}
		paddingBottom = screen.getScreenHeight()
				* styledAttributes.getFloat(15, 0);
		if (paddingBottom == 0) {
			float possible = DimensionAttrs.getDimensionAttr(context, attrs,
					DimensionAttrs.attributeNames[17]);
			if (possible != 0) {
				paddingBottom = possible
						* (screen.getScreenHeight() / AppConfig.designHeight);
			}
		}

		// Codes and shifts are the attributes as given, so a 0 code suppresses that focus
		// callback.
		unfocusCode = styledAttributes.getInteger(17, 0);
		focusCode = styledAttributes.getInteger(18, 0);
		shiftX = styledAttributes.getInteger(19, 0);
		shiftY = styledAttributes.getInteger(20, 0);

		// Runs after every per-side value has been read, so a side given on its own keeps its
		// value and only zero sides take the shorthand. Example: a left margin of 12 and a
		// shorthand of 8 give left 12 and top, right and bottom 8.
		if (margin != 0) {
			leftMargin = scaleMargin(screen, leftMargin, margin);
			topMargin = scaleMargin(screen, topMargin, margin);
			rightMargin = scaleMargin(screen, rightMargin, margin);
			bottomMargin = scaleMargin(screen, bottomMargin, margin);
		}
		if (padding != 0) {
			paddingLeft = scaleMargin(screen, paddingLeft, padding);
			paddingTop = scaleMargin(screen, paddingTop, padding);
			paddingRight = scaleMargin(screen, paddingRight, padding);
			paddingBottom = scaleMargin(screen, paddingBottom, padding);
		}

		// Returns the TypedArray for reuse, so no attribute may be read from it after this.
		styledAttributes.recycle();
	}

	/**
	 * Returns the per-side value unless it is zero, in which case it returns the shorthand; the
	 * screen argument does not affect the result.
	 */
	float scaleMargin(BeanScreen screen, float value, float shorthand) {
		if (value == 0)
			value = shorthand;
		return value;
	}

	public void addHeight(float input) {
		adjustField(input, 2);
	}

	public void addLeftMargin(float input) {
		adjustField(input, 4);
	}

	public void addRightMargin(float input) {
		adjustField(input, 5);
	}

	public void addTopMargin(float input) {
		adjustField(input, 3);
	}

	public void addBottomMargin(float input) {
		adjustField(input, 6);
	}

	/**
	 * Only the first attach acts. initialOrientation takes the orientation AppConfig held before
	 * this view attached, and AppConfig is then set to the current orientation. Applying the
	 * params here, before super, pushes the attribute sizes into whatever params the parent has
	 * assigned.
	 */
	@Override
	protected void onAttachedToWindow() {
		if (!attached) {
			attached = true;
			initialOrientation = AppConfig.orientation;
			applyLayoutParams();
			AppConfig.orientation = this.getResources()
					.getConfiguration().orientation;
		}
		super.onAttachedToWindow();
	}

	/**
	 * Skips drawing while the current configuration orientation differs from initialOrientation,
	 * which stays 0 until the first attach.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (initialOrientation == this.getResources()
				.getConfiguration().orientation)
			super.onDraw(canvas);
	}

	/**
	 * Enlarges on gain only when both shifts are non-zero. Example: with shiftY 5, shiftX 3, width
	 * 100, height 40 and direction {1,2}, the width becomes 110, the height 46, the left margin
	 * drops by 5 and the bottom margin by 3; focus loss adds those back and shrinks by the same
	 * amounts.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (gainFocus) {
			if (!shifted && shiftY != 0 && shiftX != 0) {
				shifted = true;
				shiftDirection = FocusHelper.computeShift(gainFocus, this,
						shiftY, shiftX, shiftDirection, leftMargin, topMargin);
				this.addWidth(shiftY * 2);
				this.addHeight(shiftX * 2);
				if (shiftDirection[0] == 1)
					this.addLeftMargin(-shiftY);
				else if (shiftDirection[0] == 2)
					this.addRightMargin(-shiftY);
				if (shiftDirection[1] == 1)
					this.addTopMargin(-shiftX);
				else if (shiftDirection[1] == 2)
					this.addBottomMargin(-shiftX);
			}
			// Listener order is focusListener, then secondaryFocusListener. With neither set, the
			// context must implement ViewEventListener or the cast throws.
			if (focusCode != 0) {
				if (focusListener != null)
					focusListener.onViewEvent(this, focusCode);
				else if (secondaryFocusListener != null)
					secondaryFocusListener.onViewEvent(this, focusCode);
				else
					((ViewEventListener) this.getContext()).onViewEvent(this,
							focusCode);
			}
		} else {
			// The undo runs in reverse order of the enlargement, restoring the margins before the
			// size.
			if (shifted && shiftY != 0 && shiftX != 0) {
				shifted = false;
				if (shiftDirection[0] == 1)
					this.addLeftMargin(shiftY);
				else if (shiftDirection[0] == 2)
					this.addRightMargin(shiftY);
				if (shiftDirection[1] == 1)
					this.addTopMargin(shiftX);
				else if (shiftDirection[1] == 2)
					this.addBottomMargin(shiftX);
				this.addWidth(-shiftY * 2);
				this.addHeight(-shiftX * 2);
			}
			// Reapplies the stored params on every focus loss, even when no shift was undone.
			this.applyLayoutParams();
			if (unfocusCode != 0) {
				if (focusListener != null)
					focusListener.onViewEvent(this, unfocusCode);
				else if (secondaryFocusListener != null)
					secondaryFocusListener.onViewEvent(this, unfocusCode);
				else
					((ViewEventListener) this.getContext()).onViewEvent(this,
							unfocusCode);
			}
		}
		// bringToFront moves the view to the end of its parent's child order, so it draws over its
		// siblings.
		if (gainFocus)
			this.bringToFront();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * The remaining overrides only delegate; the size comes from the params and minimum sizes set
	 * in applyLayoutParams.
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
