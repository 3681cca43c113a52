package com.monetization.ads.base.model;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's mediation data: its network list (c) is empty.
 */
public class MediationData {
    public List<?> c() {
        return Collections.emptyList();
    }
}
