/*
 * Builds a ClientConfig from the AdKitConfig's graphene-lite flag and sample percent, with fixed
 * values for every other field.
 */
package ads.renbezo;

import config.AdKitConfig;

import core.ClientConfig;
import app.ads2.SdkInfo;

public final class AdRequestFactory
{
    private final AdKitConfig config;

    public AdRequestFactory(AdKitConfig config) {
        this.config = config;
    }

    public final ClientConfig buildConfig() {
        // The config is read on each call, so a later change in AdKitConfig shows up in the next
        // config built.
        return new ClientConfig(
            config.isGrapheneLiteEnabled(),
            config.getGrapheneLiteSamplePercent(),
            0L,
            0L,
            0,
            new SdkInfo("renbezo", "prod", 2, 3, 4),
            28,
            null
        );
    }
}
