package com.monetization.ads.banner;

/**
 * Stand-in for the ad SDK's banner view type that the adapter holds weakly for main-thread posts;
 * nothing of it is called.
 */
public class e_2 {
}
