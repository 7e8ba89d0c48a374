// Stand-in for the mobile ads SDK (not served by any registry here): it serves no ad.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No dimensions here, unlike the SDK.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
}
