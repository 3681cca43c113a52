/*
 * Wraps a generic factory and, for each Context it is given, asks that factory for a result keyed
 * by the MediationBanner class.
 */
package app.ads.banner;

import android.content.Context;

import com.yandex.mobile.ads.impl.ah0;
import com.yandex.mobile.ads.impl.fh0;
import com.yandex.mobile.ads.impl.yg0;

final class MediationLoaderFactory implements ah0 {

    private final fh0 factory;

    MediationLoaderFactory(final fh0 factory) {
        this.factory = factory;
    }

    @Override
    public final yg0 a(final Context context) {
        // Only the Context varies between calls; the class argument is always MediationBanner.
        return factory.a(context, MediationBanner.class);
    }

}
