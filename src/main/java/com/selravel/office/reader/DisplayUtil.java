/*
 * Converts dp to whole pixels with the display density; for example, 200dp at a density of 1.5
 * gives 300.
 */
package com.selravel.office.reader;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
