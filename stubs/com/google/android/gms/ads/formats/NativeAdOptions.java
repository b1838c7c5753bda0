// Stand-in for the mobile ads SDK (not served here; an ad service is not rebuilt): only the
// members the app calls. No ad ever loads, so no load callback fires and nothing is shown.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
