/*
 * Robolectric tests for the banner ad path. One test drives MainActivity's ad poll end to end
 * through key presses and waits for the recorded load, and the others call BannerMediationAdapter,
 * BannerSizeParams and MediationLoaderFactory directly. Every check reads the static call list on
 * zg0, so the list is cleared before each test and the activity's poll is cancelled after it,
 * which keeps one test's loads out of the next.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.monetization.ads.banner.j_2;
import com.monetization.ads.base.AdResponse;
import com.monetization.ads.base.SizeInfo;
import com.monetization.ads.base.model.MediationData;
import com.remotecontrolsky.R;
import com.remotecontrolsky.Remotes;
import com.remotecontrolsky.activity.MainActivity;
import com.yandex.mobile.ads.impl.d4_2;
import com.yandex.mobile.ads.impl.fh0;
import com.yandex.mobile.ads.impl.q2_2;
import com.yandex.mobile.ads.impl.yg0;
import com.yandex.mobile.ads.impl.zg0;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerMediationAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void clearLoads() {
        // The call list is static and survives between tests, so without this clear the counts
        // below would include earlier loads.
        zg0.getCalls().clear();
    }

    @After
    public void stopAdPoll() {
        if (activity != null) {
            // Only the first test opens an activity, so the field is null in the others.
            activity.cancelAdPoll();
        }
    }

    @Test
    public void adPollLoadsTheBannerWithItsToken() throws InterruptedException {
        activity = Remotes.open("Control");
        for (int i = 0; i < 3; i++) {
            // Three counted presses arm the ad poll; the test still expects a single load below.
            Remotes.press(activity, R.id.ivMainMute);
        }
        // Twelve seconds covers the ten second poll delay with some margin; Remotes.idle runs
        // between sleeps because the timer task only posts loadBanner to the UI thread.
        long end = System.currentTimeMillis() + 12000;
        while (zg0.getCalls().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            Remotes.idle();
        }
        // Exactly one load, so three presses do not stack three polls.
        assertEquals(1, zg0.getCalls().size());
        zg0.Call load = zg0.getCalls().get(0);
        assertSame(activity, load.context);
        assertTrue(load.loadable instanceof BannerLoadContext);
    }

    @Test
    public void contextGoesToTheLoaderBuiltFromTheBanner() {
        j_2 banner = new j_2(new q2_2(null), new d4_2());
        // The one-argument call passes no loadable, so the recorded call carries a null loadable
        // and only the loader built from the banner.
        new BannerMediationAdapter(banner, new AdResponse(), new MediationData()).a(context);
        assertEquals(1, zg0.getCalls().size());
        zg0.Call call = zg0.getCalls().get(0);
        assertSame(context, call.context);
        assertNull(call.loadable);
        // assertSame checks that the loader gets the exact objects banner.c() and banner.d()
        // return, not copies.
        assertSame(banner.c(), call.loader.environment);
        assertSame(banner.d(), call.loader.settings);
    }

    @Test
    public void sizeParamsAddTheSizeWhenKnown() {
        Map<String, Object> sized = new HashMap<>();
        sized.put("width", 320);
        sized.put("height", 50);
        // A known 320 by 50 size yields a width and height map, while a null size yields an empty
        // map rather than null.
        assertEquals(sized, new BannerSizeParams(new q2_2(new SizeInfo(320, 50))).a(context));
        assertEquals(new HashMap<>(), new BannerSizeParams(new q2_2(null)).a(context));
    }

    @Test
    public void loaderFactoryAsksForABannerAdapter() {
        // An fh0 built from three nulls is enough, since only the context and the requested
        // adapter class are checked.
        yg0<?> adapter = new MediationLoaderFactory(new fh0<>(null, null, null)).a(context);
        assertSame(context, adapter.context);
        assertEquals(MediationBanner.class, adapter.adapterClass);
    }
}
