/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), a service that is not
 * rebuilt here: there is no ad service to set up, so initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
