/*
 * Converts dp to pixels in one of two ways. The first uses the system scaled density and rounds,
 * so 2.0 times 10 dp gives 20. The second multiplies by AppConfig's height ratio and truncates.
 */
package com.util;

import android.content.Context;

import com.config.AppConfig;

/**
 * 像素转换工具类
 */
public class DensityUtil {

    public static boolean useScaledDensity = true;

    public static int dp2px(Context context, float dpValue) {
        int pxValue = 0;
        if (useScaledDensity) {
            pxValue = (int) (context.getResources().getDisplayMetrics().scaledDensity * dpValue + 0.5f);
        } else {
            pxValue = (int) (AppConfig.heightScale * dpValue);
        }
        return pxValue;
    }
}
