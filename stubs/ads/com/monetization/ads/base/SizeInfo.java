package com.monetization.ads.base;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad size: a fixed width (d) and height (a) for any context.
 */
public class SizeInfo {
    private final int width;
    private final int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int d(Context context) {
        return width;
    }

    public int a(Context context) {
        return height;
    }
}
