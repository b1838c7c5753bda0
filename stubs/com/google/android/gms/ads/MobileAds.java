// Stand-in for the mobile ads SDK (not served here; an ad service is not rebuilt): only the
// members the app calls. No ad ever loads, so no load callback fires and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
