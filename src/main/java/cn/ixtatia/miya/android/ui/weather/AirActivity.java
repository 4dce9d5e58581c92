/*
 * Shows the air-quality detail screen for one saved city: start passes a position into the
 * preference city list, onCreate resolves that entry and hands it to bindAqi, and bindAqi fills
 * the AQI headline and six pollutant rows from the city's WeatherAqiBean. Nothing is fetched here,
 * so the screen only shows what the stored CityVO already holds. The activity closes itself when
 * the position finds no city.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.remote.WeatherAqiBean;
import cn.ixtatia.miya.util.ImageUriUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class AirActivity extends MiYaBaseActivity {

    /**
     * The position is an index into PreferenceRepository's city list as read in onCreate, not an
     * id, so it must be taken from that same list.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, AirActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_air);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        Intent intent = getIntent();
        // A missing intent or extra falls back to the first city.
        int position = 0;
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
        }
        CityVO city = null;
        // A position at or past the list size leaves city null, and so does a null entry; either
        // way the activity finishes without binding anything.
        if (position < PreferenceRepository.INSTANCE.getCityList().size()) {
            city = PreferenceRepository.INSTANCE.getCityList().get(position);
        }
        if (city == null) {
            finish();
            return;
        }
        bindAqi(city);
    }

    /**
     * Must run after setContentView, since every view is looked up by id on each use; it writes
     * the headline value, its text and icon, then six numbered rows of title, fixed Chinese name
     * and the bean's reading for PM2.5, PM10, SO₂, NO₂, CO and O₃.
     */
    private void bindAqi(CityVO city) {
        // Missing weather or AQI data returns early and leaves the layout's default texts in
        // place.
        if (city.getWeather() == null) return;
        if (city.getWeather().getWeatherAqi() == null) return;
        WeatherAqiBean aqiBean = city.getWeather().getWeatherAqi();
        // An empty AQI string counts as 0, so it takes the aqi_h color while tvAir is still set to
        // the empty text below.
        int aqi = TextUtils.isEmpty(aqiBean.getAqi()) ? 0 : Integer.parseInt(aqiBean.getAqi());
        // Bands pick the tvAir color: 0–100 share aqi_h, then 101–150, 151–200 and 201–300 step
        // through aqi_m, aqi_b and aqi_xb, and any value matched by none of these gets aqi_xxb;
        // for example "120" parses to 120 and gets aqi_m.
        if (aqi >= 0 && aqi <= 50) {
            ((TextView)findViewById(R.id.tvAir)).setTextColor(getResources().getColor(R.color.aqi_h));
        } else if (aqi >= 51 && aqi <= 100) {
            ((TextView)findViewById(R.id.tvAir)).setTextColor(getResources().getColor(R.color.aqi_h));
        } else if (aqi >= 101 && aqi <= 150) {
            ((TextView)findViewById(R.id.tvAir)).setTextColor(getResources().getColor(R.color.aqi_m));
        } else if (aqi >= 151 && aqi <= 200) {
            ((TextView)findViewById(R.id.tvAir)).setTextColor(getResources().getColor(R.color.aqi_b));
        } else if (aqi >= 201 && aqi <= 300) {
            ((TextView)findViewById(R.id.tvAir)).setTextColor(getResources().getColor(R.color.aqi_xb));
        } else {
            ((TextView)findViewById(R.id.tvAir)).setTextColor(getResources().getColor(R.color.aqi_xxb));
        }
        ((TextView)findViewById(R.id.tvAir)).setText(aqiBean.getAqi());
        ((TextView)findViewById(R.id.tvAirText)).setText(aqiBean.getAqiText());
        ((SimpleDraweeView)findViewById(R.id.sdvWeatherIcon)).setImageURI(ImageUriUtils.buildUrl(aqiBean.getAqiImage()));

        ((TextView)findViewById(R.id.tvTitle1)).setText("PM 2.5");
        ((TextView)findViewById(R.id.tvName1)).setText("细颗粒物");
        ((TextView)findViewById(R.id.tvCount1)).setText(aqiBean.getPm25());

        ((TextView)findViewById(R.id.tvTitle2)).setText("PM 10");
        ((TextView)findViewById(R.id.tvName2)).setText("粗颗粒物");
        ((TextView)findViewById(R.id.tvCount2)).setText(aqiBean.getPm10());


        ((TextView)findViewById(R.id.tvTitle3)).setText("SO\u2082");
        ((TextView)findViewById(R.id.tvName3)).setText("二氧化硫");
        ((TextView)findViewById(R.id.tvCount3)).setText(aqiBean.getSo2());

        ((TextView)findViewById(R.id.tvTitle4)).setText("NO\u2082");
        ((TextView)findViewById(R.id.tvName4)).setText("二氧化氮");
        ((TextView)findViewById(R.id.tvCount4)).setText(aqiBean.getNo2());

        ((TextView)findViewById(R.id.tvTitle5)).setText("CO");
        ((TextView)findViewById(R.id.tvName5)).setText("一氧化碳");
        ((TextView)findViewById(R.id.tvCount5)).setText(aqiBean.getCo());

        ((TextView)findViewById(R.id.tvTitle6)).setText("O\u2083");
        ((TextView)findViewById(R.id.tvName6)).setText("臭氧");
        ((TextView)findViewById(R.id.tvCount6)).setText(aqiBean.getO3());
    }

}
