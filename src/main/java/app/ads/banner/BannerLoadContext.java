/*
 * Bundles a banner, its loader and a main-thread helper into the token object that the banner
 * adapter hands to the loader on each load.
 */
package app.ads.banner;

import com.monetization.ads.banner.j_2;
import com.yandex.mobile.ads.impl.e60;
import com.yandex.mobile.ads.impl.zg0;

import java.lang.ref.WeakReference;

final class BannerLoadContext implements MediationBanner.Token {

    private final zg0 loader;
    private final MainThreadRef mainHandler;
    private final WeakReference bannerRef;
    private final e60 adState;

    BannerLoadContext(
            final j_2 banner,
            final zg0 loader,
            final MainThreadRef mainHandler
    ) {
        this.loader = loader;
        this.mainHandler = mainHandler;

        // Held weakly, so this token alone does not keep the banner reachable.
        bannerRef = new WeakReference<>(banner);

        adState = new e60(loader);
    }

}
