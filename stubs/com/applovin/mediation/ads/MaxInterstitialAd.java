// Stand-in for AppLovin MAX's MaxInterstitialAd: no ad network is reached. loadAd makes an ad
// ready and tells the listener on the main thread; showAd uses it up and, with nothing to draw,
// tells the listener it was displayed and then hidden, as a closed ad does. destroy drops the ad
// and a load still on its way.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private MaxAdListener listener;
    private MaxAd ad;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ad = new MaxAd();
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(String placement) {
        MaxAd shown = ad;
        ad = null;
        listener.onAdDisplayed(shown);
        listener.onAdHidden(shown);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ad = null;
    }
}
