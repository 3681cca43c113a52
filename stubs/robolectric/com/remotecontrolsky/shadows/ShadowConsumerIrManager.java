package com.remotecontrolsky.shadows;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IR emitter hardware under Robolectric: a ConsumerIrManager that reports an
 * emitter and records each transmission (carrier and pattern) instead of sending it.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
    /** One recorded transmission. */
    public static class Transmission {
        public final int carrierHz;
        public final int[] pattern;

        Transmission(int carrierHz, int[] pattern) {
            this.carrierHz = carrierHz;
            this.pattern = pattern;
        }
    }

    private static final List<Transmission> transmissions = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        // This always reports an emitter here, while Android reports whether the device has one.
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        transmissions.add(new Transmission(carrierFrequency, pattern));
    }

    /** What was sent since the last reset, oldest first. */
    public static List<Transmission> getTransmissions() {
        return transmissions;
    }

    @Resetter
    public static void reset() {
        transmissions.clear();
    }
}
