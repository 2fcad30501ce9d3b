package com.dorsatro.gameengine;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels by the display density.
 */
public class DisplayUtils
{
    public static float toDp(Context context, int px)
    {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, int dp)
    {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
