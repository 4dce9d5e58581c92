// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.AdSlot), which no reachable registry serves.
// Describes one ad request: the ad placement (code id), how many ads and their sizes.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String codeId;
    boolean supportDeepLink;
    int adCount;
    float expressViewWidth;
    float expressViewHeight;
    int imageWidth;
    int imageHeight;

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
