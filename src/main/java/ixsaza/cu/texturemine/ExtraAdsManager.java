package ixsaza.cu.texturemine;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Loads the banner and one interstitial; actions that wait for an interstitial run when it closes.
 */
public class ExtraAdsManager {

    public static class Companion {
        private static InterstitialAd interstitialAd;

        public static void loadBanner(AdView adView) {
            adView.loadAd(new AdRequest.Builder().build());
            interstitialAd = new InterstitialAd(adView.getContext());
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Shows a loaded interstitial and runs the action once it is closed; with none loaded the
         * action runs at once.
         */
        public static void showInterstitial(final Function0<Unit> action) {
            if (interstitialAd == null || !interstitialAd.isLoaded()) {
                action.invoke();
                return;
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    action.invoke();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            interstitialAd.show();
        }
    }
}
