package com.yandex.mobile.ads.impl;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's mediation request parameters: holds the ad environment (a) and gives
 * empty base parameters.
 */
public class sh0 {
    protected final q2_2 a;

    public sh0(q2_2 environment) {
        a = environment;
    }

    public HashMap<String, Object> a(Context context) {
        return new HashMap<>();
    }
}
