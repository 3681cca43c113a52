/*
 * Connects a banner to a mediation loader. The constructor takes the environment and settings from
 * the banner, builds the size parameters, response info, loader factory and trackers from them,
 * then creates one loader and one token. Both load entry points delegate to that single loader,
 * and the same token is reused for every load.
 */
package app.ads.banner;

import android.content.Context;

import com.monetization.ads.banner.j_2;
import com.monetization.ads.base.AdResponse;
import com.monetization.ads.base.model.MediationData;
import com.yandex.mobile.ads.impl.d4_2;
import com.yandex.mobile.ads.impl.de_2;
import com.yandex.mobile.ads.impl.dw0;
import com.yandex.mobile.ads.impl.fh0;
import com.yandex.mobile.ads.impl.mh0;
import com.yandex.mobile.ads.impl.q2_2;
import com.yandex.mobile.ads.impl.zg0;

public final class BannerMediationAdapter implements de_2 {

    private final zg0 loader;
    private final MediationBanner.Token token;

    public BannerMediationAdapter(
            final j_2 banner,
            final AdResponse adResponse,
            final MediationData data
    ) {
        // The same environment object is passed to the size parameters, the response info and the
        // loader, so all three work from one instance.
        final q2_2 environment = banner.c();
        final BannerSizeParams sizeParams = new BannerSizeParams(environment);
        final mh0 responseInfo = new mh0(environment, adResponse);
        final fh0 factory = new fh0<>(data.c(), sizeParams, responseInfo);
        final MediationLoaderFactory loaderFactory = new MediationLoaderFactory(factory);
        final d4_2 settings = banner.d();
        final dw0 trackers = new dw0(banner, data, settings);
        loader = new zg0<>(environment, settings,
                new MediationEventListener(), responseInfo, loaderFactory, trackers);

        final MainThreadRef mainHandler = new MainThreadRef(banner.y());
        token = new BannerLoadContext(banner, loader, mainHandler);
    }

    @Override
    public final void a(final Context context) {
        loader.a(context);
    }

    @Override
    public final void a(final Context context, final AdResponse adResponse) {
        // The ad response argument is not forwarded; the loader receives the token built in the
        // constructor instead.
        loader.a(context, token);
    }

}
