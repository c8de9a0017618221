/*
 * Creates and loads AdMob banner views, and keeps one shared interstitial ad in a static field
 * alongside a connectivity check. loadInterstitialAd replaces that field with a fresh, requested
 * ad; showInterstitialAd shows it only once it has loaded and then requests the next one, so
 * callers should load once before the first show. hasNetworkConnection reads the mobile and wifi
 * network states from ConnectivityManager.
 */
package com.syneno.prisma.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.photoeffect.prismaeffect.R;

public class AdHelper {
    /**
     * Shared between load and show and replaced on every load, so only the latest request can be
     * shown.
     */
    public static InterstitialAd interstitialAd;

    public static AdView createBannerAd(Context context) {
        AdView adView = new AdView(context);
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Same as createBannerAd but with the larger size and no explicit layout params, so the
     * parent's defaults apply when the view is added.
     */
    public static AdView createLargeBannerAd(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static void showInterstitialAd(Context context) {
        // If no load happened yet, this new instance has no ad unit or request, so isLoaded below
        // is false and nothing is shown.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
        }
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Queues the next ad right after showing, because a shown interstitial cannot be shown
            // again.
            loadInterstitialAd(context);
        }
    }

    public static void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void L() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The error code is only logged; the field keeps the failed ad, so isLoaded stays
                // false until the next load.
                Log.d("interstialad code = ", String.valueOf(errorCode));
            }
        });
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True if either mobile or wifi is connected or connecting; every other combination,
        // including networks that are absent, returns false.
        if (getState(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED ||
                getState(connectivityManager, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING ||
                getState(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING ||
                getState(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (getState(connectivityManager, ConnectivityManager.TYPE_MOBILE) != NetworkInfo.State.DISCONNECTED &&
                getState(connectivityManager, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
            return false;
        }

        return false;
    }

    // A device without a network of this type, such as a wifi-only tablet, counts it as disconnected.
    private static NetworkInfo.State getState(ConnectivityManager connectivityManager, int type) {
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(type);
        return networkInfo == null ? NetworkInfo.State.DISCONNECTED : networkInfo.getState();
    }
}
