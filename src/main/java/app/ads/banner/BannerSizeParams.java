/*
 * Adds the banner's width and height, computed with the given Context, to the parameter map built
 * by the superclass.
 */
package app.ads.banner;

import android.content.Context;

import com.monetization.ads.base.SizeInfo;
import com.yandex.mobile.ads.impl.q2_2;
import com.yandex.mobile.ads.impl.sh0;

import java.util.HashMap;

final class BannerSizeParams extends sh0 {
    BannerSizeParams(final q2_2 environment) {
        super(environment);
    }

    @Override
    public final HashMap a(final Context context) {
        // The superclass entries are kept; put() overwrites any existing "width" or "height" key.
        final HashMap params = super.a(context);
        final SizeInfo adSize = a.n();
        // With no size info the map is returned with neither key added.
        if (adSize != null) {
            params.put("width", adSize.d(context));
            params.put("height", adSize.a(context));
        }
        return params;
    }
}
