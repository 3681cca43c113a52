package com.monetization.ads.base;

/**
 * Stand-in for the ad SDK's ad response: the adapter only passes it on.
 */
public class AdResponse {
}
