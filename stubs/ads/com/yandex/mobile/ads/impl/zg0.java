package com.yandex.mobile.ads.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's mediation loader: records each call instead of loading, asks its
 * factory for the adapter of each load and calls no listener.
 */
public class zg0<T> {
    /** One recorded call. */
    public static class Call {
        public final zg0<?> loader;
        public final Context context;
        /** What was to be loaded, null for a(Context). */
        public final Object loadable;
        /** The adapter the factory gave for the load, null for a(Context). */
        public final yg0<?> adapter;

        Call(zg0<?> loader, Context context, Object loadable, yg0<?> adapter) {
            this.loader = loader;
            this.context = context;
            this.loadable = loadable;
            this.adapter = adapter;
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    public final q2_2 environment;
    public final d4_2 settings;
    private final ah0 adapterFactory;

    public zg0(q2_2 environment, d4_2 settings, eh0 listener, mh0 responseInfo, ah0 adapterFactory,
            dw0 trackers) {
        this.environment = environment;
        this.settings = settings;
        this.adapterFactory = adapterFactory;
    }

    public void a(Context context) {
        calls.add(new Call(this, context, null, null));
    }

    public void a(Context context, T loadable) {
        calls.add(new Call(this, context, loadable, adapterFactory.a(context)));
    }

    /** Every loader's calls, oldest first. */
    public static List<Call> getCalls() {
        return calls;
    }
}
