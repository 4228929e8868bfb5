/*
 * Keeps a text view visible only while it has text: new text makes it visible, and drawing with
 * empty text sets it to GONE.
 */
package com.quavimex.epgletv.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.view.TextViewBase;

/**
 * 文本为空时 自动 隐藏
 */
public class MyTextView extends TextViewBase {

    public MyTextView(Context context) {

        super(context);

    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean autoHide = false;

    // A GONE view is not drawn, so new text shows it again here.
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text.length() > 0)
            setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Text is checked on every draw. For an empty string the view is set to GONE, and
        // super.onDraw still runs for this pass.
        if (!getText().toString().equals("")) {
            setVisibility(VISIBLE);
        } else {

            setVisibility(GONE);
        }

        super.onDraw(canvas);
    }
}
