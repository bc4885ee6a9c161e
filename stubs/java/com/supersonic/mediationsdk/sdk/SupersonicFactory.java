// Stand-in for the Supersonic mediation SDK's factory (an ad service, not rebuilt): one shared instance.
package com.supersonic.mediationsdk.sdk;

public final class SupersonicFactory {
    private static final Supersonic INSTANCE = new Supersonic();

    public static Supersonic getInstance() {
        return INSTANCE;
    }
}
