/*
 * Holds a Handler bound to the main Looper together with a weak reference to a banner object.
 */
package app.ads.banner;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

final class MainThreadRef {

    /**
     * Using the main Looper ties the handler to the main thread whichever thread constructs this
     * object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WeakReference bannerRef;

    MainThreadRef(final com.monetization.ads.banner.e_2 banner) {
        bannerRef = new WeakReference<>(banner);
    }
}
