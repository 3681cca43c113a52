package com.yandex.mobile.ads.impl;

import android.content.Context;

/**
 * Stand-in for the ad SDK's adapter of one class for one context, as its factory gives it.
 */
public class yg0<T> {
    public final Context context;
    public final Class<T> adapterClass;

    public yg0(Context context, Class<T> adapterClass) {
        this.context = context;
        this.adapterClass = adapterClass;
    }
}
