// Stand-in for Umeng share (com.umeng.socialize.media.UMWeb), which no reachable registry serves.
// A web page to share, by its url.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
