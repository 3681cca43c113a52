package com.yandex.mobile.ads.impl;

import android.content.Context;

/**
 * Stand-in for the ad SDK's factory that the mediation loader asks for the adapter of a context.
 */
public interface ah0 {
    yg0<?> a(Context context);
}
