package com.yandex.mobile.ads.impl;

import com.monetization.ads.banner.j_2;
import com.monetization.ads.base.model.MediationData;

/**
 * Stand-in for the ad SDK's mediation trackers of a banner: only passed on.
 */
public class dw0 {
    public dw0(j_2 banner, MediationData data, d4_2 settings) {
    }
}
