package com.yandex.mobile.ads.impl;

import com.monetization.ads.base.SizeInfo;

/**
 * Stand-in for the ad SDK's ad environment: only its ad size (n) is read, null when none is known.
 */
public class q2_2 {
    private final SizeInfo size;

    public q2_2(SizeInfo size) {
        this.size = size;
    }

    public SizeInfo n() {
        return size;
    }
}
