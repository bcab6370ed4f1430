// Stand-in for the Facebook Audience Network's InterstitialAd, an ad service not rebuilt here. No ad
// is fetched: a load succeeds when the device has a connected network, else fails with "Network
// Error". The listener given through the load config is told later, on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;

    /**
     * The placement id is ignored here; the real class uses it to choose which ad to request.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd() {
        loadAd(buildLoadAdConfig().build());
    }

    public void loadAd(LoadConfig config) {
        InterstitialAdListener listener = config.listener;
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connected) {
                    listener.onAdLoaded(this);
                } else {
                    listener.onError(this, new AdError("Network Error"));
                }
            });
        }
    }

    /**
     * Does nothing here, whereas the real destroy releases the ad's resources.
     */
    public void destroy() {
    }

    public static class LoadConfig {
        final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
