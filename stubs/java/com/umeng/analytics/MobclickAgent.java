// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no reachable registry serves.
// It accepts the scenario setting and does nothing else: no analytics are collected here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    /**
     * Empty here, unlike Umeng's analytics, which records this scenario type.
     */
    public static void setScenarioType(Context context, EScenarioType type) {
    }
}
