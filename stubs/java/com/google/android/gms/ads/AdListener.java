// Stand-in for Google's ad service (com.google.android.gms.ads, not served): ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
