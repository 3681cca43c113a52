package androidx.appcompat.app;

/**
 * Stand-in for the ad SDK's helper that the banner event listener hands each adapter to; here it
 * does nothing.
 */
public final class g0_2 {
    private g0_2() {
    }

    public static void a(Object value) {
    }
}
