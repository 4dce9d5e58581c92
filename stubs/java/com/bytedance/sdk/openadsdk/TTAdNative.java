// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdNative), which no reachable registry serves.
// No ad server is reachable here: every load answers at once that no ad is available.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {

    /**
     * The SDK's error code for "no ad to return".
     */
    private static final int ERROR_NO_AD = 20001;

    TTAdNative() {
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onError(ERROR_NO_AD, noAd(adSlot));
    }

    /**
     * The timeout is ignored and onTimeout never fires here, whereas the real SDK calls onTimeout
     * when loading runs past it.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        listener.onError(ERROR_NO_AD, noAd(adSlot));
    }

    private static String noAd(AdSlot adSlot) {
        return "no ad for code id " + adSlot.codeId;
    }

    public interface NativeExpressAdListener {

        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
