/*
 * Abstract banner adapter base whose empty nested Token interface types the loadable objects
 * passed to loads.
 */
package app.ads.banner;

import mediation.MediatedAdapter;

public abstract class MediationBanner extends MediatedAdapter {

    public interface Token {

    }

}
