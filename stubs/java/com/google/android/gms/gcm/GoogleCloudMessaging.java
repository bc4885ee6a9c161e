// Stand-in for Google Cloud Messaging (a push service, not rebuilt): the token scope the app asks for.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
