package com.yandex.mobile.ads.impl;

/**
 * Stand-in for the ad SDK's load state kept with a load token: only built.
 */
public class e60 {
    public e60(zg0<?> loader) {
    }
}
