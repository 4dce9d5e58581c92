// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTSplashAd), which no reachable registry serves.
// A loaded splash ad; the stand-in never loads one.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
