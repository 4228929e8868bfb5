/*
 * Extends EditText so that size, margins and padding come from XML attributes scaled to the
 * screen, the field can grow while focused, and focus changes send integer codes to a listener.
 * The attribute constructors call readAttributes, which fills the float fields in pixels;
 * applyLayout copies them into padding, minimum and maximum sizes and the layout params.
 * onAttachedToWindow sets initialized and applies the layout once, after which shiftValue
 * reapplies it on each change. onFocusChanged grows the view through shiftValue on focus, reverses
 * it on blur and dispatches focusCode or blurCode.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.listener.ViewEventListener;
import com.quavimex.epgletv.activity.R;
import com.beans.BeanImageBase;
import com.beans.BeanScreen;
import com.listener.ViewListener;
import com.g.FeatureFlags;
import com.util.FocusHelper;
import com.util.ScreenHelper;
import com.config.AppConfig;

public class EditTextBase extends EditText {

	/**
	 * Sizes in pixels once readAttributes has scaled them; zero means unset, and applyLayout skips
	 * a zero width, height, minimum or maximum.
	 */
	float width;
	float height;
	float marginLeft;
	float marginTop;
	float marginRight;
	float marginBottom;
	float sizeScale;
	float paddingLeft;
	float paddingTop;
	float paddingRight;
	float paddingBottom;
	float paddingScale;
	float maxHeight;
	float minHeight;
	float maxWidth;
	float minWidth;

	/**
	 * Receivers of focusCode and blurCode; focusListener wins over clickListener, and the context
	 * is used when both are null.
	 */
	ViewListener focusListener;
	ViewListener clickListener;

	AttributeSet attrs;

	/**
	 * A flag is set when its margin came from either attribute source as non-zero; with existing
	 * layout params applyLayout writes only flagged margins, so a margin changed by addLeftMargin
	 * and the like, or filled from sizeScale, reaches those params only if its flag is set.
	 */
	boolean hasLeftMargin = false;
	boolean hasRightMargin = false;
	boolean hasTopMargin = false;
	boolean hasBottomMargin = false;
	boolean sizeScaled = false;

	/**
	 * This constructor skips readAttributes, so every size stays zero and on attach applyLayout
	 * only sets all padding to 0.
	 */
	public EditTextBase(Context context) {
		super(context);
	}

	public EditTextBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs=attrs;
		this.readAttributes(context);
	}

	public EditTextBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs=attrs;
		this.readAttributes(context);

	}

	/**
	 * Scope 1 to 6 picks width, height, top, left, right or bottom margin; any other scope changes
	 * nothing. Before the first attach the change is only stored, since onAttachedToWindow applies
	 * the layout then.
	 */
	private void shiftValue(float value, int scope){
		switch (scope){
		case 1:
			width += value;
			break;
		case 2:
			height += value;
			break;
		case 3:
			marginTop += value;
			break;
		case 4:
			marginLeft += value;
			break;
		case 5:
			marginRight += value;
			break;
		case 6:
			marginBottom += value;
			break;
		}
		if(initialized){
			applyLayout();
		}
	}


	/**
	 * Returns scaleRatio in place of a zero value and keeps any other value, e.g. (0, 8) gives 8
	 * and (12, 8) gives 12.
	 */
	float scaleValue(BeanScreen thisDisplay, float value, float scaleRatio){
		if(value == 0.0f){
			value = scaleRatio;
		}
		return value;
	}
	/**
	 * Any exception thrown inside is caught and ends the remaining steps without a trace, leaving
	 * the view partly updated.
	 */
	void applyLayout() {
		try {		

			if(maxHeight != 0.0f){
				setMaxHeight((int)(maxHeight));
			}
			if(maxWidth!=0.0f){
				setMaxWidth((int)(maxWidth));
			}
			if(minHeight != 0.0f){
				setMinimumHeight((int)(minHeight));
			}
			if(minWidth!=0.0f){
				setMinimumWidth((int)(minWidth));
			}

			// Padding is written on every call, rounded up, e.g. 12.2 becomes 13; it has no flag,
			// so an unset side becomes 0.
			setPadding((int)(Math.ceil(paddingLeft)),(int)(Math.ceil(paddingTop)),(int)(Math.ceil(paddingRight)),(int)(Math.ceil(paddingBottom)));
			ViewGroup.LayoutParams params = getLayoutParams();
			// Without params yet, new FrameLayout params are made only when both width and height
			// are set, and then all four margins are written whatever their flags.
			if(params==null){
				if(width != 0.0f && height != 0.0f){
					FrameLayout.LayoutParams fParams  = new FrameLayout.LayoutParams((int)Math.ceil(width), (int)Math.ceil(height));
					fParams.leftMargin = (int)Math.ceil(marginLeft);
					fParams.topMargin = (int)Math.ceil(marginTop);
					fParams.rightMargin = (int)Math.ceil(marginRight);
					fParams.bottomMargin = (int)Math.ceil(marginBottom);
					setLayoutParams(fParams);
				}
			}else{
				if(width != 0.0f){
					params.width = (int)(Math.ceil(width));
				}
				if(height != 0.0f){
					params.height =(int)( Math.ceil(height));
				}
				// Only FrameLayout, RelativeLayout and LinearLayout params get margins here;
				// params of any other type keep their own.
				try {
					if(params instanceof FrameLayout.LayoutParams){
						if(hasTopMargin == true){
							((FrameLayout.LayoutParams)params).topMargin = (int)Math.ceil(marginTop);
						}
						if(hasBottomMargin == true){
							((FrameLayout.LayoutParams)params).bottomMargin = (int)Math.ceil(marginBottom);
						}
						if(hasRightMargin == true){
							((FrameLayout.LayoutParams)params).rightMargin = (int)Math.ceil(marginRight);
						}
						if(hasLeftMargin == true){
							((FrameLayout.LayoutParams)params).leftMargin = (int)Math.ceil(marginLeft);
						}
					}else if(params instanceof RelativeLayout.LayoutParams){
						if(hasTopMargin == true){
							((RelativeLayout.LayoutParams)params).topMargin = (int)Math.ceil(marginTop);
						}
						if(hasBottomMargin == true){
							((RelativeLayout.LayoutParams)params).bottomMargin = (int)(Math.ceil(marginBottom));
						}
						if(hasRightMargin == true){
							((RelativeLayout.LayoutParams)params).rightMargin =  (int)(Math.ceil(marginRight));
						}
						if(hasLeftMargin == true){
							((RelativeLayout.LayoutParams)params).leftMargin = (int)(Math.ceil(marginLeft));
						}		
					}else if(params instanceof LinearLayout.LayoutParams){
						if(hasTopMargin == true){
							((LinearLayout.LayoutParams)params).topMargin = (int)Math.ceil(marginTop);
						}
						if(hasBottomMargin == true){
							((LinearLayout.LayoutParams)params).bottomMargin = (int)(Math.ceil(marginBottom));
						}
						if(hasRightMargin == true){
							((LinearLayout.LayoutParams)params).rightMargin =  (int)(Math.ceil(marginRight));
						}
						if(hasLeftMargin == true){
							((LinearLayout.LayoutParams)params).leftMargin = (int)(Math.ceil(marginLeft));
						}		
					}
				} catch (Exception e) {
				}
				// Setting the same params object again makes the view request a new layout with
				// the edited values.
				this.setLayoutParams(params);
			}
			invalidate();
		} catch (Exception e) {
		}
	}

	/**
	 * False until the first onAttachedToWindow; shiftValue reapplies the layout only once it is
	 * true.
	 */
	boolean initialized = false;

	public void addWidth(float add){
		this.shiftValue(add, 1);
	}
	/**
	 * Each value is first read from the MyView styleable as a fraction of the screen, e.g. 0.5 on
	 * a 1920-wide screen gives 960. If that is zero, the DimensionAttrs value is used instead, scaled
	 * by the screen width over AppConfig.designWidth or the height over AppConfig.designHeight.
	 */
	void readAttributes(Context context) {
		if(attrs!=null){
			// The context must be an Activity, or this cast throws.
			BeanScreen thisDisplay = ScreenHelper.getScreen((Activity) context);
			

			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyView);
			maxHeight = a.getFloat(4, 0f)*thisDisplay.getScreenHeight();
			if(maxHeight == 0.0f){
				maxHeight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[7]);
				if(maxHeight != 0.0f){
					maxHeight *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}
			maxWidth = a.getFloat(3, 0f)*thisDisplay.getScreenWidth();
			if(maxWidth == 0.0f){
				maxWidth = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[6]);
				if(maxWidth != 0.0f){
					maxWidth *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}
			minHeight = a.getFloat(6, 0f)*thisDisplay.getScreenHeight();
			if(minHeight == 0.0f){
				minHeight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[9]);
				if(minHeight != 0.0f){
					minHeight *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}
			minWidth = a.getFloat(5,0f)*thisDisplay.getScreenWidth();
			if(minWidth == 0.0f){
				minWidth = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[8]);
				if(minWidth != 0.0f){
					minWidth *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}		

			width = a.getFloat(1,0f)*thisDisplay.getScreenWidth();
			if(width == 0.0f){
				width = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[3]);
				if(width != 0.0f){
					width *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}
			
			height = a.getFloat(2,0f)*thisDisplay.getScreenHeight();
			if(height == 0.0f){
				height = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[4]);
				if(height != 0.0f){
					height *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}
			// sizeScale is taken from the styleable as a raw value, not multiplied by the screen
			// size; only the fallback is scaled by the width ratio.
			sizeScale = a.getFloat(7, 0f);
			if(sizeScale == 0f){
				sizeScale = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[10]);
				if(sizeScale != 0.0f){
					sizeScaled = true;
					sizeScale *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}else{
				sizeScaled = true;
			}
			// paddingScale follows the same rules as sizeScale but keeps no flag.
			paddingScale = a.getFloat(16, 0f);
			if(paddingScale == 0f){
				paddingScale = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[15]);
				if(paddingScale != 0.0f){
					paddingScale *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}
			// Margin flags are set when either source yields non-zero, which applyLayout relies on
			// when params already exist.
			marginLeft = a.getFloat(8,0f)*thisDisplay.getScreenWidth();
			if(marginLeft == 0.0f){
				marginLeft = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[13]);
				if(marginLeft != 0.0f){
					hasLeftMargin = true;
					marginLeft *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}else{
				hasLeftMargin = true;
			}
			marginTop = a.getFloat(9,0f)*thisDisplay.getScreenHeight();
			if(marginTop == 0.0f){
				marginTop = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[11]);
				if(marginTop != 0.0f){
					hasTopMargin = true;
					marginTop *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}else{
				hasTopMargin = true;
			}
			marginRight = a.getFloat(10,0f)*thisDisplay.getScreenWidth();
			if(marginRight == 0.0f){
				marginRight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[14]);
				if(marginRight != 0.0f){
					hasRightMargin = true;
					marginRight *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}else{
				hasRightMargin = true;
			}
			marginBottom = a.getFloat(11,0f)*thisDisplay.getScreenHeight();
			if(marginBottom == 0.0f){
				marginBottom = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[12]);
				if(marginBottom != 0.0f){
					hasBottomMargin = true;
					marginBottom *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}else{
				hasBottomMargin = true;
			}
			// Padding needs no flag because applyLayout always writes all four sides.
			paddingLeft = a.getFloat(12, 0f)*thisDisplay.getScreenWidth();
			if(paddingLeft == 0.0f){
				paddingLeft = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[18]);
				if(paddingLeft != 0.0f){
					paddingLeft *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}
			paddingTop = a.getFloat(13, 0f)*thisDisplay.getScreenHeight();
			if(paddingTop == 0.0f){
				paddingTop = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[16]);
				if(paddingTop != 0.0f){
					paddingTop *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}
			paddingRight = a.getFloat(14, 0f)*thisDisplay.getScreenWidth();
			if(paddingRight == 0.0f){
				paddingRight = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[19]);
				if(paddingRight != 0.0f){
					paddingRight *= (thisDisplay.getScreenWidth()/AppConfig.designWidth);
				}
			}
			paddingBottom = a.getFloat(15, 0f)*thisDisplay.getScreenHeight();
			if(paddingBottom == 0.0f){
				paddingBottom = DimensionAttrs.getDimensionAttr(context, attrs, DimensionAttrs.attributeNames[17]);
				if(paddingBottom != 0.0f){
					paddingBottom *= (thisDisplay.getScreenHeight()/AppConfig.designHeight);
				}
			}
			// Text size is read only while FeatureFlags.keepPlatformTextSize is false, and applied in
			// pixels.
			if(!FeatureFlags.keepPlatformTextSize){
				float textSize = DimensionAttrs.getTextSizeAttr(context, attrs, DimensionAttrs.attributeNames[21]);
				if(textSize != 0.0f){
					this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
			}
			// Codes and shift amounts are plain integers, not scaled to the screen; zero turns
			// each off.
			blurCode = a.getInteger(17, 0);
			
			focusCode = a.getInteger(18, 0);
			focusShiftX = a.getInteger(19, 0);
			focusShiftY = a.getInteger(20, 0);
			// Margins still zero take sizeScale, e.g. margins 0, 12, 0, 0 with sizeScale 8 become
			// 8, 12, 8, 8; their flags stay unset.
			if(sizeScale != 0f){
				marginLeft = scaleValue(thisDisplay, marginLeft, sizeScale);
				marginTop = scaleValue(thisDisplay, marginTop, sizeScale);
				marginRight = scaleValue(thisDisplay, marginRight, sizeScale);
				marginBottom = scaleValue(thisDisplay, marginBottom, sizeScale);
			}
			// Padding sides still zero take paddingScale in the same way.
			if(paddingScale != 0f){
				paddingLeft = scaleValue(thisDisplay, paddingLeft, paddingScale);
				paddingTop = scaleValue(thisDisplay, paddingTop, paddingScale);
				paddingRight = scaleValue(thisDisplay, paddingRight, paddingScale);
				paddingBottom = scaleValue(thisDisplay, paddingBottom, paddingScale);
			}
			// The TypedArray is recycled only after the last read from it.
			a.recycle();
		}
	}

	public void addHeight(float add) {
		this.shiftValue(add, 2);
	}

	public void addLeftMargin(float add) {
		this.shiftValue(add, 4);
	}
	public void addRightMargin(float add) {
		this.shiftValue(add, 5);
	}
	public void addTopMargin(float add) {
		this.shiftValue(add, 3);
	}
	public void addBottomMargin(float add) {
		this.shiftValue(add, 6);
	}
	/**
	 * On first attach this keeps the AppConfig.orientation seen before, after which the shared
	 * AppConfig.orientation is overwritten with the current configuration.
	 */
	int savedOrientation = 0;

	private int blurCode = 0;
	private int focusCode = 0;
	private int focusShiftX = 0;
	private int focusShiftY = 0;
	/**
	 * Guards against shifting twice and tells a blur that there is a shift to undo.
	 */
	private boolean focusShifted = false;
	/**
	 * Filled by FocusHelper.computeShift: element 0 of 1 or 2 moves the left or right margin,
	 * element 1 of 1 or 2 moves the top or bottom margin; other values move none.
	 */
	private int[] focusOffset = new int[2];

	@Override
	protected void onAttachedToWindow() {
		if(!initialized){
			initialized = true;
			savedOrientation = AppConfig.orientation;
			applyLayout();
			AppConfig.orientation = getResources().getConfiguration().orientation;
		}
		
		{
			// Prints the window position on every attach.
			int[] location = new int[2];
			this.getLocationInWindow(location);
			System.out.println("onAttachedToWindowlocation:"+location[0]+","+location[1]);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if(gainFocus){
			// Both shifts must be non-zero. As the code pairs them, focusShiftY widens and
			// focusShiftX heightens: shifts 4 and 6 add 8 to width and 12 to height, and with
			// offsets 1 and 1 take 4 from the left margin and 6 from the top. Each step reapplies
			// the layout.
			if(focusShifted==false && focusShiftY != 0 && focusShiftX!=0){
				focusShifted = true;
				focusOffset = FocusHelper.computeShift(gainFocus, this, focusShiftY, focusShiftX, focusOffset, marginLeft,marginTop);
				this.shiftValue(focusShiftY*2, 1);
				this.addHeight(focusShiftX*2);
				if(focusOffset[0]==1){
					this.addLeftMargin(-focusShiftY);
				}else if(focusOffset[0]==2){
					this.addRightMargin(-focusShiftY);
				}
				if(focusOffset[1]==1){
					this.addTopMargin(-focusShiftX);
				}else if(focusOffset[1]==2){
					this.addBottomMargin(-focusShiftX);
				}
			}
			// The code goes to focusListener, else clickListener, else the context, which must
			// then implement ViewEventListener.
			if(focusCode!=0){
				if(focusListener != null){
					focusListener.onViewEvent(EditTextBase.this, focusCode );
				}else{
					if(clickListener != null){
						clickListener.onViewEvent(EditTextBase.this, focusCode);
					}else{
						((ViewEventListener) getContext()).onViewEvent(this, focusCode);
					}
				}
			}
		}else{
			// Undoes the focus shift with the same amounts, so width, height and margins return to
			// their earlier values.
			if(focusShifted && focusShiftY != 0 && focusShiftX!=0){
				focusShifted = false;
				if(focusOffset[0]==1){
					this.addLeftMargin(focusShiftY);
				}else if(focusOffset[0]==2){
					this.addRightMargin(focusShiftY);
				}
				if(focusOffset[1]==1){
					this.addTopMargin(focusShiftX);
				}else if(focusOffset[1]==2){
					this.addBottomMargin(focusShiftX);
				}
				this.shiftValue(-focusShiftY*2, 1);
				this.addHeight(-focusShiftX*2);
			}
			// Runs on every blur, shifted or not.
			applyLayout();
			// Blur codes take the same route as focus codes, including the cast of the context to
			// ViewEventListener.
			if(blurCode!=0){
				if(focusListener != null){
					focusListener.onViewEvent(EditTextBase.this, blurCode);
				}else{
					if(clickListener != null){
						clickListener.onViewEvent(EditTextBase.this, blurCode);
					}else{
						((ViewEventListener) getContext()).onViewEvent(this, blurCode);
					}
				}
			}
		}
		// bringToFront moves the child to the end of its parent's child list; in a LinearLayout
		// that would change its place in the line, so there it is skipped.
		if(gainFocus && getLayoutParams() != null && !(getLayoutParams() instanceof LinearLayout.LayoutParams)){
			this.bringToFront();
		}
		// The platform focus handling runs after the size change and the codes.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		{
			// Prints the window position each time window focus changes.
			int[] location = new int[2];
			this.getLocationInWindow(location);
			System.out.println("onWindowFocusChangedlocation:"+location[0]+","+location[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try{
			super.onDraw(canvas);
			// Draws only while focusColor is non-zero. The rect is inset by one stroke on each
			// side, e.g. a 100x40 clip with stroke 3 gives 94x34 when AppConfig.widthScale is 1.
			if(isFocused() || hasBorder){
				if(focusColor != 0){
					// getClipBounds returns a new Rect, so insetting it leaves the canvas clip as
					// it was.
					Rect rec=canvas.getClipBounds();
					rec.top +=(int)(focusStrokeWidth * AppConfig.widthScale);
					rec.left += (int) (focusStrokeWidth * AppConfig.widthScale);
					rec.bottom -=(int)(focusStrokeWidth * AppConfig.widthScale);
					rec.right -= (int)(focusStrokeWidth * AppConfig.widthScale);
					Paint paint = new Paint();
					paint.setColor(focusColor);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth((int)(focusStrokeWidth * AppConfig.widthScale));
					canvas.drawRect(rec, paint);
				}
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * With b true the outline is drawn without focus too; invalidate repaints at once.
	 */
	public void setBorder(boolean b){
		hasBorder = b;
		invalidate();
	}

	private int focusColor = 0;

	/**
	 * Stroke width before scaling by AppConfig.widthScale.
	 */
	private int focusStrokeWidth = 3;
	private boolean hasBorder = false;
	private BeanImageBase backgroundImage = null;
	private int imageSize = 0;
	public void setSizeOfImage(int size){
	    imageSize = size;
	}
	private Object tag = null;
	private int scaleX = 1;
	private int scaleY = 1;
}
