// Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad is fetched or
// drawn: a load reports a second later, as a fetch would, on the main thread, a loaded ad while
// the device has an active network and a network error when it has none; show() reports the ad
// shown and then closed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static final long FETCH_MILLIS = 1000;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Any active network loads here; the SDK can still fail with no fill.
            if (connectivity.getActiveNetworkInfo() == null) {
                loadCallback.onAdFailedToLoad(new LoadAdError("Network error loading " + adUnitId));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        }, FETCH_MILLIS);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is shown; dismissal follows at once, not on the user's close as in the SDK.
     */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
