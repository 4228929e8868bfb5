/*
 * A SeekBar that sizes itself from custom XML attributes scaled to the screen, and grows while it
 * has focus. The two attribute constructors call loadAttributes, which fills the size, margin and
 * padding fields. applyLayoutParams copies those fields into the view's padding and layout params,
 * first on the first attach and then after every adjustField call made once attached. On focus
 * gain the bar widens and heightens by twice its offsets and moves one margin per axis, as
 * FocusHelper.computeShift decides; focus loss reverses this. Focus and blur ids are then sent to
 * a listener or to the context.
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
import android.widget.SeekBar;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.beans.BeanScreen;
import com.listener.ViewListener;
import com.util.FocusHelper;
import com.util.ScreenHelper;
import com.config.AppConfig;

public class SeekBarBase extends SeekBar {
	AttributeSet attributes;
	float width;
	float height;
	float leftMargin;
	float topMargin;
	float rightMargin;
	float bottomMargin;
	/**
	 * A non-zero value here is copied into any margin that is still 0 at the end of
	 * loadAttributes; see computeScaled.
	 */
	float marginScale;
	float paddingLeft;
	float paddingTop;
	float paddingRight;
	float paddingBottom;
	float paddingScale;
	float maxHeight;
	float minHeight;
	float maxWidth;
	float minWidth;
	ViewListener focusListener;
	ViewListener fallbackFocusListener;
	/**
	 * Set only when the margin's own attribute gave a non-zero value. applyLayoutParams writes a
	 * margin into existing layout params only when its flag is set, and adjustField never sets
	 * these flags.
	 */
	boolean hasLeftMargin = false;
	boolean hasRightMargin = false;
	boolean hasTopMargin = false;
	boolean hasBottomMargin = false;
	boolean hasMarginScale = false;
	private int blurTargetId = 0;
	private int focusTargetId = 0;
	private int offsetY = 0;
	private int offsetX = 0;
	/**
	 * Pairs each growth with one shrink. A second focus gain without a loss in between does not
	 * grow the bar again.
	 */
	private boolean offsetApplied = false;
	private int[] offsetDirection = new int[2];
	
	/**
	 * Set on the first attach and never cleared, so later attaches do not reapply the layout
	 * fields.
	 */
	boolean attached = false;

	/**
	 * Holds the value AppConfig.orientation had when this view first attached, not the orientation
	 * read from this view's configuration.
	 */
	int attachOrientation = 0;

	/**
	 * Without attributes, loadAttributes is not called, so every size, margin and padding field
	 * stays 0.
	 */
	public SeekBarBase(Context context) {
		super(context);
	}

	public SeekBarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		attributes = attrs;
		loadAttributes(context);
		
	}
	public SeekBarBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attributes = attrs;
		loadAttributes(context);	}
	/**
	 * Codes for field: 1 width, 2 height, 3 top, 4 left, 5 right, 6 bottom; any other code changes
	 * nothing. Before attach the change is only stored, and onAttachedToWindow applies it.
	 */
	private void adjustField(float delta, int field){
		switch(field){
		case 1:
			width += delta;
			break;
			
		case 2:
			height += delta;
			break;
			
		case 3:
			topMargin += delta;
			break;
			
		case 4:
			leftMargin += delta;
			break;
			
		case 5:
			rightMargin += delta;
			break;
			
		case 6:
			bottomMargin += delta;
			break;
		}
		
		// Once attached, each change is pushed to the layout at once, so a run of add* calls
		// relayouts once per call.
		if(attached)
			applyLayoutParams();
	}
	/**
	 * Converts each float field to pixels with Math.ceil, so 12.2 becomes 13. Padding is always
	 * set, so a padding left at 0 clears any padding already on the view. Any exception is
	 * swallowed.
	 */
	void applyLayoutParams(){
		
		try{
		if(minHeight != 0)
			setMinimumHeight((int)minHeight);
		if(minWidth != 0)
			setMinimumWidth((int)minWidth);
		
		setPadding((int)Math.ceil(paddingLeft), (int)Math.ceil(paddingTop), 
				(int)Math.ceil(paddingRight), (int)Math.ceil(paddingBottom));
		ViewGroup.LayoutParams lay = getLayoutParams();
		// With no params yet, FrameLayout params are built only when both width and height are
		// non-zero. All four margins are copied regardless of the has* flags.
		if(lay == null){
			if(width != 0 && height != 0){
			FrameLayout.LayoutParams lays = new FrameLayout.LayoutParams((int)Math.ceil(width), (int)Math.ceil(height));
			lays.leftMargin = (int)Math.ceil(leftMargin);
			lays.topMargin = (int)Math.ceil(topMargin);
			lays.rightMargin = (int)Math.ceil(rightMargin);
			lays.bottomMargin = (int)Math.ceil(bottomMargin);
			setLayoutParams(lays);
			}
		}else {
			// A width or height of 0 keeps the value already in the params, for example
			// WRAP_CONTENT from XML.
			if(width != 0)
				lay.width = (int)Math.ceil(width);
			if(height != 0)
				lay.height = (int)Math.ceil(height);
			// Only these three params types get margins. Params of any other type still receive
			// the width and height through setLayoutParams below.
			try{
			if(lay instanceof FrameLayout.LayoutParams){
				if(hasTopMargin)
					((FrameLayout.LayoutParams)lay).topMargin = (int)Math.ceil(topMargin);
				if(hasBottomMargin)
					((FrameLayout.LayoutParams)lay).bottomMargin = (int)Math.ceil(bottomMargin);
				if(hasRightMargin)
					((FrameLayout.LayoutParams)lay).rightMargin = (int)Math.ceil(rightMargin);
				if(hasLeftMargin)
					((FrameLayout.LayoutParams)lay).leftMargin = (int)Math.ceil(leftMargin);
			
			}else 
			if(lay instanceof RelativeLayout.LayoutParams){
				if(hasTopMargin)
					((RelativeLayout.LayoutParams)lay).topMargin = (int)Math.ceil(topMargin);	
				if(hasBottomMargin)
					((RelativeLayout.LayoutParams)lay).bottomMargin = (int)Math.ceil(bottomMargin);
				if(hasRightMargin)
					((RelativeLayout.LayoutParams)lay).rightMargin = (int)Math.ceil(rightMargin);
				if(hasLeftMargin)
					((RelativeLayout.LayoutParams)lay).leftMargin = (int)Math.ceil(leftMargin);
			
			}else 
			if(lay instanceof LinearLayout.LayoutParams){
				if(hasTopMargin)
					((LinearLayout.LayoutParams)lay).topMargin = (int)Math.ceil(topMargin);	
				if(hasBottomMargin)
					((LinearLayout.LayoutParams)lay).bottomMargin = (int)Math.ceil(bottomMargin);
				if(hasRightMargin)
					((LinearLayout.LayoutParams)lay).rightMargin = (int)Math.ceil(rightMargin);
				if(hasLeftMargin)
					((LinearLayout.LayoutParams)lay).leftMargin = (int)Math.ceil(leftMargin);
			
			}
			}catch(Exception ignore){}
			setLayoutParams(lay);
		}
		invalidate();
		}catch(Exception ignore){}
	}

	/**
	 * Delta is in pixels and may be negative. Focus loss passes negative deltas here to undo the
	 * growth.
	 */
	public void addWidth(float delta){
		adjustField(delta, 1);
	}
	void loadAttributes(Context context){
		if(attributes != null){
			// The context must be an Activity, or this cast throws.
			BeanScreen screen = ScreenHelper.getScreen((Activity)context);
			
		// Attributes are read by index into the MyView styleable, so these indices must follow the
		// declared order of that styleable.
		TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.MyView);
		
		// Each size is first taken as a fraction of the screen (width 0.5 on a 1080 px screen
		// gives 540). Only when that is 0 is the second attribute used, scaled by screen size /
		// AppConfig design size (100 with a 1440 screen and a 720 base gives 200).
		maxHeight = screen.getScreenHeight() * a.getFloat(4, 0);
		if(maxHeight == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[7]);
			if(f != 0)
				maxHeight = f * (screen.getScreenHeight()/AppConfig.designHeight);
		}
		
		maxWidth = screen.getScreenWidth() * a.getFloat(3, 0);
		if(maxWidth == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[6]);
			if(f != 0)
				maxWidth = f * (screen.getScreenWidth()/AppConfig.designWidth);
		}
		minHeight = screen.getScreenHeight() * a.getFloat(6, 0);
		if(minHeight == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[9]);
			if(f != 0)
				minHeight = f * (screen.getScreenHeight()/AppConfig.designHeight);
		}
		
		minWidth = screen.getScreenWidth() * a.getFloat(5, 0);
		if(minWidth == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[8]);
			if(f != 0)
				minWidth = f * (screen.getScreenWidth()/AppConfig.designWidth);
		}
		width = screen.getScreenWidth() * a.getFloat(1, 0);
		if(width == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[3]);
			if(f != 0)
				width = f * (screen.getScreenWidth()/AppConfig.designWidth);
		}
		
		height = screen.getScreenHeight() * a.getFloat(2, 0);
		if(height == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[4]);
			if(f != 0)
				height = f * (screen.getScreenHeight()/AppConfig.designHeight);
		}
		// Unlike the sizes, the float form of the scale is used as given and not multiplied by the
		// screen size. Only the dimension fallback is scaled.
		marginScale = a.getFloat(7, 0);
		if(marginScale == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[10]);
			if(f != 0){
				hasMarginScale = true;
				marginScale = f * (screen.getScreenWidth()/AppConfig.designWidth);
			}
		}else
			hasMarginScale = true;
		
		// The padding scale has no has* flag. A non-zero result only feeds the zero-fill step
		// below.
		paddingScale = a.getFloat(16, 0);
		if(paddingScale == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[15]);
			if(f != 0)
				paddingScale = f * (screen.getScreenWidth()/AppConfig.designWidth);
		}
		leftMargin = screen.getScreenWidth() * a.getFloat(8, 0);
		if(leftMargin == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[13]);
			if(f != 0){
				hasLeftMargin = true;
				leftMargin = f * (screen.getScreenWidth()/AppConfig.designWidth);
			}
		}else
			hasLeftMargin = true;
		
		topMargin = screen.getScreenHeight() * a.getFloat(9, 0);
		if(topMargin == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[11]);
			if(f != 0){
				hasTopMargin = true;
				topMargin = f * (screen.getScreenHeight()/AppConfig.designHeight);
			}
		}else
			hasTopMargin = true;
		
		rightMargin = screen.getScreenWidth() * a.getFloat(10, 0);
		if(rightMargin == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[14]);
			if(f != 0){
				hasRightMargin = true;
				rightMargin = f * (screen.getScreenWidth()/AppConfig.designWidth);
			}
		}else
			hasRightMargin = true;
		
		bottomMargin = screen.getScreenHeight() * a.getFloat(11, 0);
		if(bottomMargin == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[12]);
			if(f != 0){
				hasBottomMargin = true;
				bottomMargin = f * (screen.getScreenHeight()/AppConfig.designHeight);
			}
		}else
			hasBottomMargin = true;
		
		paddingLeft = screen.getScreenWidth() * a.getFloat(12, 0);
		if(paddingLeft == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[18]);
			if(f != 0)
				paddingLeft = f * (screen.getScreenWidth()/AppConfig.designWidth);
		}
		paddingTop = screen.getScreenHeight() * a.getFloat(13, 0);
		if(paddingTop == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[16]);
			if(f != 0)
				paddingTop = f * (screen.getScreenHeight()/AppConfig.designHeight);
		}
		paddingRight = screen.getScreenWidth() * a.getFloat(14, 0);
		if(paddingRight == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[19]);
			if(f != 0)
				paddingRight = f * (screen.getScreenWidth()/AppConfig.designWidth);
		}
		paddingBottom = screen.getScreenHeight() * a.getFloat(15, 0);
		if(paddingBottom == 0){
			float f = DimensionAttrs.getDimensionAttr(context, attributes, DimensionAttrs.attributeNames[17]);
			if(f != 0)
				paddingBottom = f * (screen.getScreenHeight()/AppConfig.designHeight);
		}
		// Target ids and offsets are plain integers. They are not scaled to the screen, so an
		// offset counts as pixels when focus changes.
		blurTargetId = a.getInteger(17, 0);
		focusTargetId = a.getInteger(18, 0);
		offsetY = a.getInteger(19, 0);
		offsetX = a.getInteger(20, 0);
		// Runs after every margin has been read. For example, with leftMargin 0 and marginScale
		// 12, leftMargin becomes 12, while hasLeftMargin stays false.
		if(marginScale != 0){
			leftMargin = computeScaled(screen, leftMargin, marginScale);
			topMargin = computeScaled(screen, topMargin, marginScale);
			rightMargin = computeScaled(screen, rightMargin, marginScale);
			bottomMargin = computeScaled(screen, bottomMargin, marginScale);
		}
		if(paddingScale != 0){
			paddingLeft = computeScaled(screen, paddingLeft, paddingScale);
			paddingTop = computeScaled(screen, paddingTop, paddingScale);
			paddingRight = computeScaled(screen, paddingRight, paddingScale);
			paddingBottom = computeScaled(screen, paddingBottom, paddingScale);
		}
		// Recycled only after the last read, because values cannot be read from the TypedArray
		// after this call.
		a.recycle();
		}
	}
	
	/**
	 * Returns current unchanged unless it is exactly 0, in which case it returns scale.
	 */
	float computeScaled(BeanScreen screen, float current, float scale){
		if (current == 0) {
			current = scale;

		}
		return current;
	}

	public void addHeight(float delta){
		adjustField(delta, 2);
	}
	public void addLeftMargin(float delta){
		adjustField(delta, 4);
	}
	public void addRightMargin(float delta){
		adjustField(delta, 5);
	}
	public void addTopMargin(float delta){
		adjustField(delta, 3);
	}
	public void addBottomMargin(float delta){
		adjustField(delta, 6);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// The guard means only the first attach records the orientation and applies the layout.
		if(!attached){
			attached = true;
			// Read before AppConfig.orientation is overwritten below. The order matters: swapping
			// the two lines would make attachOrientation this view's own current orientation.
			attachOrientation = AppConfig.orientation;

			applyLayoutParams();
		
			AppConfig.orientation = getResources().getConfiguration().orientation;
		}
		super.onAttachedToWindow();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int orientation = 0; 

		orientation = getResources().getConfiguration().orientation;
		// When the orientations differ, super.onDraw is skipped, so the bar draws nothing until
		// they match again.
		if(attachOrientation == orientation){
		
		super.onDraw(canvas);
		}
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if(gainFocus){
			// Growth needs both offsets non-zero. For example, with offsetX 10 and offsetY 5,
			// width grows by 20 and height by 10. If FocusHelper reports left and top, leftMargin
			// drops by 10 and topMargin by 5.
			if(!offsetApplied && offsetX != 0 && offsetY != 0){
				offsetApplied = true;

				// offsetDirection: [0] 1 = left, 2 = right; [1] 1 = top, 2 = bottom
				offsetDirection = FocusHelper.computeShift(gainFocus, this, offsetX, offsetY, offsetDirection, leftMargin, topMargin);
				// Each add* call relayouts at once when the view is attached.
				addWidth(offsetX * 2);
				addHeight(offsetY * 2);
				if(offsetDirection[0] == 1)
					addLeftMargin(-offsetX);
				else if(offsetDirection[0] == 2)
					addRightMargin(-offsetX);
				if(offsetDirection[1] == 1)
					addTopMargin(-offsetY);
				else if(offsetDirection[1] == 2)
					addBottomMargin(-offsetY);
			}
			// Listener order: focusListener, then fallbackFocusListener. Otherwise the context
			// must implement ViewEventListener, or the cast throws.
			if(focusTargetId != 0){
			if(focusListener != null)
				focusListener.onViewEvent(this, focusTargetId);
			else if(fallbackFocusListener != null)
				fallbackFocusListener.onViewEvent(this, focusTargetId);
			else ((ViewEventListener)getContext()).onViewEvent(this, focusTargetId);
			}
		}else{
			// Undoes the gain step using the offsetDirection stored at gain time. The margins are
			// restored before the size is shrunk.
			if(offsetApplied && offsetX != 0 && offsetY != 0){
				offsetApplied = false;
				if(offsetDirection[0] == 1)
					addLeftMargin(offsetX);
				else if(offsetDirection[0] == 2)
					addRightMargin(offsetX);
				if(offsetDirection[1] == 1)
					addTopMargin(offsetY);
				else if(offsetDirection[1] == 2)
					addBottomMargin(offsetY);
				addWidth(-offsetX *2);
				addHeight(-offsetY *2);
			}
			// Runs on every focus loss, even when no offset was undone.
			applyLayoutParams();
			if(blurTargetId != 0){
			if(focusListener != null)
				focusListener.onViewEvent(this, blurTargetId);
			else if(fallbackFocusListener != null)
				fallbackFocusListener.onViewEvent(this, blurTargetId);
			else ((ViewEventListener)getContext()).onViewEvent(this, blurTargetId);
			}
		}
		// bringToFront moves the view to the end of its parent's child list, so the enlarged bar
		// draws over its siblings.
		if(gainFocus)
			bringToFront();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
}
