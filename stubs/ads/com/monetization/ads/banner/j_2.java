package com.monetization.ads.banner;

import com.yandex.mobile.ads.impl.d4_2;
import com.yandex.mobile.ads.impl.q2_2;

/**
 * Stand-in for the ad SDK's banner: gives its ad environment (c), its settings (d) and itself as
 * the view to post to (y).
 */
public class j_2 extends e_2 {
    private final q2_2 environment;
    private final d4_2 settings;

    public j_2(q2_2 environment, d4_2 settings) {
        this.environment = environment;
        this.settings = settings;
    }

    public q2_2 c() {
        return environment;
    }

    public d4_2 d() {
        return settings;
    }

    public e_2 y() {
        return this;
    }
}
