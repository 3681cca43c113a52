package com.yandex.mobile.ads.impl;

/**
 * Stand-in for the ad SDK's banner settings: only passed on.
 */
public class d4_2 {
}
