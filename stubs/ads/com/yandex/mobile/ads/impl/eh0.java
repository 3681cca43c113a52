package com.yandex.mobile.ads.impl;

import android.content.Context;

import java.util.Map;

import mediation.MediatedAdapter;

/**
 * Stand-in for the ad SDK's mediation event listener interface: the two callbacks the banner
 * listener implements. The loader stand-in calls neither.
 */
public interface eh0 {
    void a(MediatedAdapter adapter);

    void a(Context context, MediatedAdapter adapter, Object loadable, Map<?, ?> serverExtras, Map<?, ?> localExtras);
}
