package com.quavimex.epgletv.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.config.AppConfig;
import com.view.ImageViewBase;

public class MyImageView extends ImageViewBase {
	
	public MyImageView(Context context) {
		super(context);
	}
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only a focused view gets the yellow border; unfocused views draw as the base class does.
		if(isFocused())
		{
			// 获得焦点时绘制黄色边框
			Rect rect = canvas.getClipBounds();
			// Right and bottom are pulled in by the stroke width. At widthScale 1.5 that is (int) 4.5
			// = 4 px, which keeps those edges of the border from being clipped.
			rect.bottom -= (int) (3 * AppConfig.heightScale);
			rect.right -= (int) (3 * AppConfig.widthScale);

			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#ffff00"));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((int) (3 * AppConfig.widthScale));
			canvas.drawRect(rect, paint);

		}
	}

}
