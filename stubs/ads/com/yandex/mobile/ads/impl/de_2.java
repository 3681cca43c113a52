package com.yandex.mobile.ads.impl;

import android.content.Context;

import com.monetization.ads.base.AdResponse;

/**
 * Stand-in for the ad SDK's banner adapter interface: the two calls the banner adapter implements.
 */
public interface de_2 {
    void a(Context context);

    void a(Context context, AdResponse adResponse);
}
