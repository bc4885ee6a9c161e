// Stand-in for Facebook Audience Network's AdSize (an ad service, not rebuilt): the banner size the app asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
