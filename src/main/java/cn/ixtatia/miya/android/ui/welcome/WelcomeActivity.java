/*
 * Launch screen that starts the ad-time request and the location-permission prompt, then moves on
 * to the main screen or the ShanPingActivity screen, depending on the answer. fetchAdTime stores
 * the parsed "time" value as the application's tag. gotoNextScreen reads that tag to choose the
 * target and finishes this screen, so Back does not return here. A refused permission only shows a
 * message and never blocks navigation. loadOneBean and loadHomeWeather fill today's cached almanac
 * and astro fields and the saved home weather, and they ignore failures.
 */
package cn.ixtatia.miya.android.ui.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.ixtatia.base.ui.base.BaseActivity;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.guanggao.ShanPingActivity;
import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.WeatherRepository;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.LocalHomeWeather;
import cn.ixtatia.miya.data.bean.LocalLocationInfoBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.util.rx.ApiObserver;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the ad time and requests location permission in parallel. Navigation happens once the
 * ad-time request answers or fails.
 */
public class WelcomeActivity extends BaseActivity {

  /**
   * Request code matched in onRequestPermissionsResult.
   */
  private static final int REQUEST_LOCATION = 17;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    fetchAdTime();
    requestLocationPermission();
  }

  private void requestLocationPermission() {
    // Below Android M the permission is granted at install, so there is nothing to request. An
    // already granted permission also skips the prompt and its callback.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATION:
        // An empty result array, which the system delivers when the prompt is cancelled, counts as
        // a refusal.
        if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          showMessage("无法获取当前定位信息！");
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }


  private void reserved() {
  }

  /**
   * 补全今日缺失的黄历或星座运势数据
   */
  private void loadOneBean() {
    OneBean oneBean = PreferenceRepository.INSTANCE.getToday().getOneBean();
    int constellation = PreferenceRepository.INSTANCE.getConstellation();

    // -1 means no constellation is saved, so no luck data is requested.
    boolean hasConstellation = constellation != -1;
    boolean emptyAlmanac = oneBean.getAlmanac() == null;
    boolean emptyConstellationLuck = hasConstellation && oneBean.getAstro() == null;

    // When luck data is not requested, the constellation is sent as 0. For example, constellation
    // 5 with the almanac cached and the astro missing gives getRequestOne(0, 1, 5, 0). A
    // constellation of -1 always sends 0 for both the luck flag and the constellation.
    if (!emptyConstellationLuck) {
      constellation = 0;
    }

    AppRepository.INSTANCE.getRequestOne(emptyAlmanac ? 1 : 0, emptyConstellationLuck ?1 :0, constellation, 0).subscribeOn(Schedulers.io()).subscribe(new ApiObserver<BaseResponse<OneBean>>() {
      @Override
      public void onFailure(String code, String message) {

      }

      @Override
      public void onSuccess(BaseResponse<OneBean> response) {
        // Today's bean is read again when the response arrives. Only the parts the response
        // carries are copied into it, so cached parts are never overwritten with null.
        OneBean oneBean = PreferenceRepository.INSTANCE.getToday().getOneBean();
        if (response.getData().getAstro() != null) {
          oneBean.setAstro(response.getData().getAstro());
        }

        if (response.getData().getAlmanac() != null) {
          oneBean.setAlmanac(response.getData().getAlmanac());
        }

        PreferenceRepository.INSTANCE.saveWeekMoodList();
      }
    });
  }

  public void gotoNextScreen() {
    // A null tag, or a tag equal to the fixed string below, leads to MainActivity; any other tag
    // leads to ShanPingActivity. Every branch finishes this screen.
    if (MiyaApplication.getInstance().getTag() != null) {
      if (MiyaApplication.getInstance().getTag().equals("1970-01-01")) {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
      } else {
        startActivity(new Intent(getBaseContext(), ShanPingActivity.class));
        finish();
      }
    } else {
      startActivity(new Intent(getBaseContext(), MainActivity.class));
      finish();
    }

  }

  public void fetchAdTime() {
    AppRepository.INSTANCE.getGuanggao().subscribeOn(Schedulers.io()).subscribe(new ApiObserver<BaseResponse>() {
      @Override
      public void onFailure(String code, String message) {
        // Without an answer the tag stays null, so the next screen is MainActivity.
        gotoNextScreen();
      }

      @Override
      public void onSuccess(BaseResponse response) {
        // time stays null when the data is not valid JSON or has no "time" key, since getString
        // throws JSONException for a missing key. In that case the tag is cleared and MainActivity
        // follows.
        String time = null;
        try {
          JSONObject json = new JSONObject(response.getData().toString());
          time = json.getString("time");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        MiyaApplication.getInstance().setTag(time);
        gotoNextScreen();
      }
    });
  }

  public void loadHomeWeather() {
    LocalLocationInfoBean home = PreferenceRepository.INSTANCE.getHome();
    // There is nothing to fetch unless a home is saved and it has a code.
    if (home == null || TextUtils.isEmpty(home.getCode())) {
      return;
    }

    WeatherRepository.INSTANCE.getWeatherSingle(home.getCode()).subscribeOn(Schedulers.io()).subscribe(new ApiObserver<BaseResponse<WeatherAll.WeatherSingle>>() {
      @Override
      public void onFailure(String code, String message) {

      }

      @Override
      public void onSuccess(BaseResponse<WeatherAll.WeatherSingle> response) {
        LocalHomeWeather homeWeather = new LocalHomeWeather();
        WeatherAll.NowBean now = response.getData().getNow();
        homeWeather.setTemp(now.getTemp());
        homeWeather.setAir(now.getAqiText());
        homeWeather.setWeather(now.getWeather());
        homeWeather.setWeatherIcon(now.getWeatherImg());
        // The home is read again when the response arrives, so changes saved while the request was
        // in flight are kept. Only its weather is replaced before it is saved back.
        LocalLocationInfoBean home = PreferenceRepository.INSTANCE.getHome();
        home.setLocalHomeWeather(homeWeather);
        PreferenceRepository.INSTANCE.setHome(home);
      }
    });
  }
}
