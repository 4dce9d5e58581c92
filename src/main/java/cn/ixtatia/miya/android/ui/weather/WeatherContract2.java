/*
 * Declares the contract between the weather screen's view and its presenter. The view shows items,
 * cards, an ad, city changes and a loading animation. The presenter loads weather, cards,
 * location, astrology and drawings, and exposes cached weather and a gas-station count.
 */
package cn.ixtatia.miya.android.ui.weather;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.WeatherAll;

import java.util.List;

public class WeatherContract2 {

    interface WeatherView extends BaseView {

        void showFlowAd();

        void showWeatherItems(List<Object> items);

        void onCardsLoaded(List<CardInfoBean> cards);

        void hideLoadingAnim();

        void onCityChanged(String city);

        void showLoadingAnim();
    }

    interface WeatherPresenter extends BasePresenter {

        void refresh();

        void loadCardList();

        void start();

        void loadDraw();

        int getGasStationCount();

        WeatherAll getWeatherAll();

        void loadHomeWeather();

        void startLocation();

        void loadWeather(String code);

        void loadAstro();
    }
}
