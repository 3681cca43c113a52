package com.yandex.mobile.ads.impl;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the ad SDK's mediated adapter factory: gives a yg0 that names the context and the
 * adapter class it was asked for.
 */
public class fh0<T> {
    public fh0(List<?> networks, sh0 params, mh0 responseInfo) {
    }

    public yg0<T> a(Context context, Class<T> adapterClass) {
        return new yg0<>(context, adapterClass);
    }
}
