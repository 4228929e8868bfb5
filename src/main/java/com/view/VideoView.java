/*
 * Sizes and positions an Android video view from layout attributes scaled to the screen, reacts to
 * focus, and keeps the prepared media player for volume control. The attribute constructors read
 * every size, margin and padding into float fields through initFromAttributes, and
 * updateLayoutParams rounds those fields up and writes them into the view's padding and parent
 * layout params. onAttachedToWindow pushes the fields once, and from then on each offset method
 * pushes again after changing a field. On focus the view grows by twice its focus offsets, shifts
 * a margin on the side FocusHelper picks, and sends configured event ids to a listener; losing
 * focus undoes the shift. The prepared-listener wrapper stores the player that setVolume later
 * drives.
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

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.beans.BeanScreen;
import com.listener.ViewListener;
import com.util.FocusHelper;
import com.util.ScreenHelper;
import com.config.AppConfig;

public class VideoView extends android.widget.VideoView {
	float width, height; // default width/height before layout
	float leftMargin, rightMargin, bottomMargin, topMargin; // default margins before layout
	/**
	 * Shared margin for sides whose own value is zero; applied at the end of initFromAttributes.
	 */
	float marginScale;
	boolean hasLeftMargin = false;
	boolean hasRightMargin = false;
	boolean hasTopMargin = false;
	boolean hasBottomMargin = false;
	boolean hasMarginScale = false;
	/**
	 * Kept from the constructor so initFromAttributes can read it; null when the one-argument
	 * constructor is used.
	 */
	AttributeSet attrs;
	
	float maxHeight, minHeight; // default max and min height before layout
	float maxWidth, minWidth; // default max and min width before layout
	float paddingLeft, paddingTop, paddingRight, paddingBottom; // default padding before layout
	float paddingScale; // padding scale factor
	/**
	 * Listener tried for focus events only when focusCallback is null.
	 */
	ViewListener fallbackCallback;
	ViewListener focusCallback; // callback used to handle this view's focus event
	private int unfocusEventId = 0; // message to send when losing focus
	private int focusEventId = 0; // message to send when gaining focus
	private int focusOffsetY = 0; // offset to apply when gaining focus, restore when losing focus
	private int focusOffsetX = 0; // offset to apply when gaining focus, restore when losing focus
	private boolean focusShifted = false; // offset was applied for focus
	private int[] focusShift = new int[2]; // x and y directions of shift - 0 = none, 1 = left or up, 2 = right or down
	/**
	 * Set on first attach; before that, offsets change only the fields and the attach pushes them
	 * all at once.
	 */
	boolean attached = false;
	/**
	 * AppConfig.orientation as it stood just before this view attached, compared with the current
	 * orientation in onDraw.
	 */
	int savedOrientation = 0;
	
	/**
	 * Type codes: 1 width, 2 height, 3 top, 4 left, 5 right, 6 bottom. Any other code changes
	 * nothing but still re-pushes layout once attached.
	 */
	private void applyOffset(float offset, int type) {
		switch (type) {
		case 1:
			width += offset;
			break;
		case 2:
			height += offset;
			break;
		case 3:
			topMargin += offset;
			break;
		case 4:
			leftMargin += offset;
			break;
		case 5:
			rightMargin += offset;
			break;
		case 6:
			bottomMargin += offset;
			break;
		}
		if (attached)
			updateLayoutParams();
	}

	public void offsetWidth(float offset) {
		applyOffset(offset, 1);
	}
	
	public void offsetHeight(float offset) {
		applyOffset(offset, 2);
	}

	public void offsetLeftMargin(float offset) {
		applyOffset(offset, 4);
	}

	public void offsetRightMargin(float offset) {
		applyOffset(offset, 5);
	}

	public void offsetTopMargin(float offset) {
		applyOffset(offset, 3);
	}

	public void offsetBottomMargin(float offset) {
		applyOffset(offset, 6);
	}

	// a side still 0 takes the shorthand value, which is already in pixels
	float scaleMarginValue(BeanScreen screen, float value, float shorthand) {
		// E.g. leftMargin 0 with shorthand 24 gives 24, while leftMargin 16 stays 16. The screen
		// argument is not read.
		if (value == 0) {
			value = shorthand;
		}
		return value;
	}
	
	void updateLayoutParams() {
		try {
			// Zero means unset, so an unset minimum leaves the view's own minimum as it was.
			if (minHeight != 0)
				this.setMinimumHeight((int) minHeight);
			if (minWidth != 0)
				this.setMinimumWidth((int) minWidth);
			// apply new padding parameters
			this.setPadding((int) Math.ceil(paddingLeft), (int) Math.ceil(paddingTop), (int) Math.ceil(paddingRight), (int) Math.ceil(paddingBottom));
			// Null when the view has not been added to a parent yet, or no params were given.
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if (params == null) {
				// Without params both sizes must be nonzero, e.g. 540.2 by 300 becomes 541 by 300;
				// all four margins are then written whatever the has flags say.
				if (width != 0 && height != 0) {
					params = new FrameLayout.LayoutParams((int) Math.ceil(width), (int) Math.ceil(height));
					((FrameLayout.LayoutParams) params).leftMargin = (int) Math.ceil(leftMargin);
					((FrameLayout.LayoutParams) params).topMargin = (int) Math.ceil(topMargin);
					((FrameLayout.LayoutParams) params).rightMargin = (int) Math.ceil(rightMargin);
					((FrameLayout.LayoutParams) params).bottomMargin = (int) Math.ceil(bottomMargin);
					this.setLayoutParams(params);
				}
			} else {
				// Zero leaves the existing width or height, including MATCH_PARENT or WRAP_CONTENT
				// from the parent.
				if (width != 0)
					params.width = (int) Math.ceil(width);
				if (height != 0)
					params.height = (int) Math.ceil(height);
				try {
					if (params instanceof FrameLayout.LayoutParams) {
						// The has flags are set only when a side's own attribute was nonzero, so a
						// margin filled in from marginScale is not written into existing params.
						if (hasTopMargin)
							((FrameLayout.LayoutParams) params).topMargin = (int) Math.ceil(topMargin);
						if (hasBottomMargin)
							((FrameLayout.LayoutParams) params).bottomMargin = (int) Math.ceil(bottomMargin);
						if (hasRightMargin)
							((FrameLayout.LayoutParams) params).rightMargin = (int) Math.ceil(rightMargin);
						if (hasLeftMargin)
							((FrameLayout.LayoutParams) params).leftMargin = (int) Math.ceil(leftMargin);
					} else if (params instanceof RelativeLayout.LayoutParams) {
						if (hasTopMargin)
							((RelativeLayout.LayoutParams) params).topMargin = (int) Math.ceil(topMargin);
						if (hasBottomMargin)
							((RelativeLayout.LayoutParams) params).bottomMargin = (int) Math.ceil(bottomMargin);
						if (hasRightMargin)
							((RelativeLayout.LayoutParams) params).rightMargin = (int) Math.ceil(rightMargin);
						if (hasLeftMargin)
							((RelativeLayout.LayoutParams) params).leftMargin = (int) Math.ceil(leftMargin);
					} else if (params instanceof LinearLayout.LayoutParams) {
						if (hasTopMargin)
							((LinearLayout.LayoutParams) params).topMargin = (int) Math.ceil(topMargin);
						if (hasBottomMargin)
							((LinearLayout.LayoutParams) params).bottomMargin = (int) Math.ceil(bottomMargin);
						if (hasRightMargin)
							((LinearLayout.LayoutParams) params).rightMargin = (int) Math.ceil(rightMargin);
						if (hasLeftMargin)
							((LinearLayout.LayoutParams) params).leftMargin = (int) Math.ceil(leftMargin);
					}
				} catch (Exception ex) {
				}
				this.setLayoutParams(params);
			}
			// Requests a redraw after the new size and padding are set.
			this.invalidate();
		} catch (Exception ex) {
		}
	}

	void initFromAttributes(Context context) {
		if (attrs != null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			BeanScreen screen = ScreenHelper.getScreen((Activity) context);
			TypedArray a = context.obtainStyledAttributes(this.attrs,
					R.styleable.MyView);

			// Each value is first read as a fraction of the screen size, e.g. 0.5 on a 1080 px
			// wide screen gives 540. Zero means unset. In that case the value is read through
			// DimensionAttrs in design units and scaled by screen size over design size. An explicit
			// zero cannot be told apart from a missing value.
			maxHeight = screen.getScreenHeight()
					* a.getFloat(4, 0);
			// E.g. a DimensionAttrs value of 100 with screen height 1080 and design height 540
			// gives 100 * 2 = 200.
			if (maxHeight == 0) {
				maxHeight = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[7]);
				if (maxHeight != 0)
					maxHeight *= (screen.getScreenHeight() / AppConfig.designHeight);
			}
			maxWidth = screen.getScreenWidth()
					* a.getFloat(3, 0);
			if (maxWidth == 0) {
				maxWidth = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[6]);
				if (maxWidth != 0)
					maxWidth *= (screen.getScreenWidth() / AppConfig.designWidth);
			}

			minHeight = screen.getScreenHeight()
					* a.getFloat(6, 0);
			if (minHeight == 0) {
				minHeight = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[9]);
				if (minHeight != 0)
					minHeight *= (screen.getScreenHeight() / AppConfig.designHeight);
			}
			minWidth = screen.getScreenWidth()
					* a.getFloat(5, 0);
			if (minWidth == 0) {
				minWidth = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[8]);
				if (minWidth != 0)
					minWidth *= (screen.getScreenWidth() / AppConfig.designWidth);
			}

			width = screen.getScreenWidth()
					* a.getFloat(1, 0);
			if (width == 0) {
				width = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[3]);
				if (width != 0)
					width *= (screen.getScreenWidth() / AppConfig.designWidth);
			}
			height = screen.getScreenHeight()
					* a.getFloat(2, 0);
			if (height == 0) {
				height = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[4]);
				if (height != 0)
					height *= (screen.getScreenHeight() / AppConfig.designHeight);
			}

			// A scale read from the styled attribute is kept as it is. Only the DimensionAttrs value
			// is multiplied by the screen-to-design ratio.
			marginScale = a.getFloat(7, 0);
			// hasMarginScale becomes true if either source gives a nonzero value.
			if (marginScale == 0) {
				marginScale = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[10]);
				if (marginScale != 0) {
					hasMarginScale = true;
					marginScale *= (screen.getScreenWidth() / AppConfig.designWidth);
				}
			} else
				hasMarginScale = true;

			// Unlike the sides, the padding scale from the styled attribute is not multiplied by
			// the screen size; only the DimensionAttrs value gets the width ratio.
			paddingScale = a
					.getFloat(16, 0);
			if (paddingScale == 0) {
				paddingScale = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[15]);
				if (paddingScale != 0)
					paddingScale *= (screen.getScreenWidth() / AppConfig.designWidth);
			}

			// Margins and paddings follow the same pattern: horizontal sides use screen width and
			// the width ratio, vertical sides use screen height and the height ratio.
			leftMargin = screen.getScreenWidth()
					* a.getFloat(8, 0);
			if (leftMargin == 0) {
				leftMargin = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[13]);
				if (leftMargin != 0) {
					// The flag is set only for a nonzero value, so updateLayoutParams overwrites
					// this side in existing params.
					hasLeftMargin = true;
					leftMargin *= (screen.getScreenWidth() / AppConfig.designWidth);
				}
			} else
				hasLeftMargin = true;
			topMargin = screen.getScreenHeight()
					* a.getFloat(9, 0);
			if (topMargin == 0) {
				topMargin = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[11]);
				if (topMargin != 0) {
					hasTopMargin = true;
					topMargin *= (screen.getScreenHeight() / AppConfig.designHeight);
				}
			} else
				hasTopMargin = true;
			rightMargin = screen.getScreenWidth()
					* a.getFloat(10, 0);
			if (rightMargin == 0) {
				rightMargin = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[14]);
				if (rightMargin != 0) {
					hasRightMargin = true;
					rightMargin *= (screen.getScreenWidth() / AppConfig.designWidth);
				}
			} else
				hasRightMargin = true;
			bottomMargin = screen.getScreenHeight()
					* a.getFloat(11, 0);
			if (bottomMargin == 0) {
				bottomMargin = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[12]);
				if (bottomMargin != 0) {
					hasBottomMargin = true;
					bottomMargin *= (screen.getScreenHeight() / AppConfig.designHeight);
				}
			} else
				hasBottomMargin = true;
			paddingLeft = screen.getScreenWidth()
					* a.getFloat(12, 0);
			if (paddingLeft == 0) {
				paddingLeft = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[18]);
				if (paddingLeft != 0)
					paddingLeft *= (screen.getScreenWidth() / AppConfig.designWidth);
			}
			paddingTop = screen.getScreenHeight()
					* a.getFloat(13, 0);
			if (paddingTop == 0) {
				paddingTop = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[16]);
				if (paddingTop != 0)
					paddingTop *= (screen.getScreenHeight() / AppConfig.designHeight);
			}
			paddingRight = screen.getScreenWidth()
					* a.getFloat(14, 0);
			if (paddingRight == 0) {
				paddingRight = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[19]);
				if (paddingRight != 0)
					paddingRight *= (screen.getScreenWidth() / AppConfig.designWidth);
			}
			paddingBottom = screen.getScreenHeight()
					* a.getFloat(15, 0);
			if (paddingBottom == 0) {
				paddingBottom = DimensionAttrs.getDimensionAttr(context, attrs,
						DimensionAttrs.attributeNames[17]);
				if (paddingBottom != 0)
					paddingBottom *= (screen.getScreenHeight() / AppConfig.designHeight);
			}

			// Event ids and focus offsets are whole numbers used as given; the offsets are pixels
			// that get no screen scaling.
			unfocusEventId = a.getInteger(17, 0);
			focusEventId = a.getInteger(18, 0);
			focusOffsetY = a.getInteger(19, 0);
			focusOffsetX = a.getInteger(20, 0);

			// Runs after every side is read, so the shorthand only fills sides that stayed zero.
			// E.g. top 30 and scale 12 give top 30 and the other three sides 12.
			if (marginScale != 0) {
				leftMargin = scaleMarginValue(screen, leftMargin, marginScale);
				topMargin = scaleMarginValue(screen, topMargin, marginScale);
				rightMargin = scaleMarginValue(screen, rightMargin, marginScale);
				bottomMargin = scaleMarginValue(screen, bottomMargin, marginScale);
			}
			if (paddingScale != 0) {
				paddingLeft = scaleMarginValue(screen, paddingLeft, paddingScale);
				paddingTop = scaleMarginValue(screen, paddingTop, paddingScale);
				paddingRight = scaleMarginValue(screen, paddingRight, paddingScale);
				paddingBottom = scaleMarginValue(screen, paddingBottom, paddingScale);
			}

			// Returns the TypedArray once all indices are read; it must not be used after this.
			a.recycle();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Runs once per instance; a later detach and re-attach neither pushes layout nor updates
		// the saved orientation again.
		if (!attached) {
			attached = true;
			savedOrientation = AppConfig.orientation;
			updateLayoutParams();
			// The current orientation is stored globally after the old value was saved, so the
			// next view to attach compares against this one.
			AppConfig.orientation = getResources().getConfiguration().orientation;
		}
		super.onAttachedToWindow();
	}

	@Override // draw only while in the orientation saved on attach
	protected void onDraw(Canvas canvas) {
		if (savedOrientation == getResources().getConfiguration().orientation)
			super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) { // gaining focus
			// Both offsets must be nonzero for any shift, and focusShifted stops a second focus
			// from growing the view twice.
			if (!focusShifted && focusOffsetX != 0 && focusOffsetY != 0) {
				focusShifted = true;
				// The returned array replaces focusShift; it is read just below and again when
				// focus is lost, so the undo moves the same sides.
				focusShift = FocusHelper.computeShift(focused, this, focusOffsetX, focusOffsetY, focusShift, leftMargin, topMargin);
				// E.g. focusOffsetX 10 and width 200 give 220. With focusShift[0] == 1 a left
				// margin of 50 becomes 40, so the view also grows leftward instead of only to the
				// right.
				offsetWidth(focusOffsetX * 2);
				offsetHeight(focusOffsetY * 2);
				if (focusShift[0] == 1)
					offsetLeftMargin(-focusOffsetX);
				else if (focusShift[0] == 2)
					offsetRightMargin(-focusOffsetX);
				if (focusShift[1] == 1)
					offsetTopMargin(-focusOffsetY);
				else if (focusShift[1] == 2)
					offsetBottomMargin(-focusOffsetY);
			}
			// An event id of 0 means no event is sent. Otherwise focusCallback is tried first,
			// then fallbackCallback. If neither is set, the context must implement
			// ViewEventListener, or the cast throws.
			if (focusEventId != 0) {
				// Each call to an offset method after attach re-pushes layout, so up to four
				// pushes happen before this event is sent.
				if (focusCallback != null)
					focusCallback.onViewEvent(this, focusEventId);
				else if (fallbackCallback != null)
					fallbackCallback.onViewEvent(this, focusEventId);
				else
					((ViewEventListener)getContext()).onViewEvent(this, focusEventId);
			}
		} else { // losing focus
			// The same nonzero check as on gaining focus, and the flag ensures only a shift that
			// was applied is undone.
			if (focusShifted && focusOffsetX != 0 && focusOffsetY != 0) {
				focusShifted = false;
				// Margins are restored first, then width and height shrink by twice the offsets,
				// giving back the pre-focus values.
				if (focusShift[0] == 1)
					offsetLeftMargin(focusOffsetX);
				else if (focusShift[0] == 2)
					offsetRightMargin(focusOffsetX);
				if (focusShift[1] == 1)
					offsetTopMargin(focusOffsetY);
				else if (focusShift[1] == 2)
					offsetBottomMargin(focusOffsetY);
				offsetWidth(-focusOffsetX * 2);
				offsetHeight(-focusOffsetY * 2);
			}
			// Runs on every focus loss, even when no shift was undone.
			updateLayoutParams();
			if (unfocusEventId != 0) {
				// Same listener order as for the focus event: focusCallback, then
				// fallbackCallback, then the context cast.
				if (focusCallback != null)
					focusCallback.onViewEvent(this, unfocusEventId);
				else if (fallbackCallback != null)
					fallbackCallback.onViewEvent(this, unfocusEventId);
				else
					((ViewEventListener) getContext()).onViewEvent(this, unfocusEventId);
			}
		}
		// Raises the enlarged view above its siblings so its grown area is not drawn under them.
		if (focused)
			this.bringToFront();
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates; the size comes from the layout params set in updateLayoutParams.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Only delegates; window focus does not touch the focus offsets.
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/** The player of the video being shown, from its prepared call; null before. */
	android.media.MediaPlayer mediaPlayer = null;

	/** The listener is told as before; the player it is handed is kept for setVolume. */
	@Override
	public void setOnPreparedListener(final android.media.MediaPlayer.OnPreparedListener listener) {
		// The wrapper is installed even when listener is null, so the player is still recorded. If
		// this method is never called, mediaPlayer stays null and setVolume does nothing.
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				// Overwritten on each prepare, so setVolume acts on the latest prepared video.
				mediaPlayer = mp;
				if (listener != null) {
					listener.onPrepared(mp);
				}
			}
		});
	}

	/** Left and right volume (0..1) of the video's sound; nothing before it is prepared. */
	public void setVolume(float left, float right) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(left, right);
		}
	}

	/**
	 * No attributes, so no screen scaling; fields stay zero until an offset method changes them.
	 */
	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		// Must follow the attrs assignment, since initFromAttributes does nothing when attrs is
		// null.
		initFromAttributes(context);
	}

	public VideoView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.attrs = attrs;
		// Same order as the two-argument constructor: store attrs, then read them.
		initFromAttributes(context);
	}

}
