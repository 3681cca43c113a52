/*
 * Listener that the banner adapter gives to the loader, receiving callbacks with the mediated
 * adapter and, for loads, the context, loadable and extras maps.
 */
package app.ads.banner;

import android.content.Context;

import androidx.appcompat.app.g0_2;

import com.yandex.mobile.ads.impl.eh0;

import java.util.Map;

import mediation.MediatedAdapter;

final class MediationEventListener implements eh0 {

    @Override
    public final void a(final MediatedAdapter adapter) {
        g0_2.a(adapter);
        throw null;
    }

    @Override
    public final void a(
            final Context context,
            final MediatedAdapter adapter,
            final Object loadable,
            final Map serverExtras,
            final Map localExtras
    ) {
        g0_2.a(adapter);
        // The loadable is expected to be the token the adapter passed to the loader; any other
        // type fails here with ClassCastException.
        final MediationBanner.Token token = (MediationBanner.Token) loadable;
        throw null;
    }

}
