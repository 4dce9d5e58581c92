// Stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA), which no reachable registry serves.
package com.umeng.socialize.bean;

/**
 * Only four of Umeng's platforms are present here.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
