/*
 * Application class that, when the process starts, stores itself for getInstance and then sets up
 * the toast helper, Umeng analytics and share platform keys, Fresco, the preference repository and
 * the push manager bound to GTPushService. getInstance returns null until onCreate has run.
 */
package cn.ixtatia.miya.android;

import androidx.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import base.lib.core.util.Toaster;

import cn.ixtatia.miya.android.service.GTPushService;
import cn.ixtatia.miya.data.PreferenceRepository;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;
import com.umeng.socialize.PlatformConfig;

public class MiyaApplication extends MultiDexApplication {

  private static MiyaApplication instance = null;

  /**
   * Free-form string holder that this class only reads and writes through getTag and setTag.
   */
  private String tag;

  public static MiyaApplication getInstance() {
    return instance;
  }

  private void initSdks() {
    MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "xiaomi", 1, "");
    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
  }

  public String getTag() {
    return tag;
  }

  void initFresco(){
    Fresco.initialize(this);
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override public void onCreate() {
    super.onCreate();
    // Assigned first, so every init step below, and any later caller, can reach the application
    // through getInstance.
    instance = this;
    Toaster.init(this);
    initSdks();
    initFresco();
    PreferenceRepository.INSTANCE.buildPreferenceHelper(this);

    PushManager.getInstance().initialize(getApplicationContext(), GTPushService.class);
  }

}
