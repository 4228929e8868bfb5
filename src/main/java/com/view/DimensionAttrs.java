package com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.util.StringUtil;

/**
 * Reads dimension attributes from the android namespace and returns them as floats.
 */
public class DimensionAttrs {
	public static String[] attributeNames = { "src", "id", "background", "layout_width", "layout_height", "thumbOffset", 
		"maxWidth", "maxHeight" ,"minWidth","minHeight", "layout_margin", "layout_marginTop", "layout_marginBottom", "layout_marginLeft", 
			"layout_marginRight", "padding", "paddingTop", "paddingBottom", "paddingLeft", "paddingRight", "horizontalSpacing", "textSize"  };
	// 要缩放的比例
	public static float scale = 1f;

	/**
	 * Returns 0 when the attribute is absent, is an "@" reference that is not a non-zero integer
	 * id, or is a value without "px".
	 */
	public static float getDimensionAttr(Context context, AttributeSet attrs, String attName) {
		float dimen = 0.0f;
		String sizeStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", attName);
		if (sizeStr != null) {
			// In compiled layouts a resource reference comes back as "@" followed by the decimal
			// resource id. getDimension already gives pixels.
			if (sizeStr.startsWith("@")) { // 真实值获取
				if (StringUtil.isInteger(sizeStr.substring(1, sizeStr.length()))) {
					int resId = Integer.parseInt(sizeStr.substring(1, sizeStr.length()));// 获取对应的ID值
					if (resId != 0) {
						dimen = context.getResources().getDimension(resId);
					}
				}
			} else if (sizeStr.contains("px")) { // 数值获取
				// Stripping "px" lets "12px" parse as 12; values in other units, such as "12dp",
				// fall through and yield 0.
				sizeStr = sizeStr.replace("px", "");
				if (StringUtil.isNumeric(sizeStr)) {
					dimen = Float.parseFloat(sizeStr);
				}
			}
		}
		return dimen;
	}

	/**
	 * A text size read like getDimensionAttr, multiplied by scale; 0 when absent.
	 */
	public static float getTextSizeAttr(Context context, AttributeSet attrs, String attName) {
		return getDimensionAttr(context, attrs, attName) * scale;
	}
}
