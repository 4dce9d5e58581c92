package cn.ixtatia.miya.android.ui.weather;

import android.view.View;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.local.MoodVO;

import java.util.List;

/**
 * Pairs the view and presenter interfaces of the weather screen.
 */
public class WeatherContract3 {
    /**
     * View side. Each method takes the data for one part of the page.
     */
    interface WeatherView extends BaseView {
        /**
         * 心情
         * @param mood 心情数据
         */
        void showMood(MoodVO mood);

        /**
         *  显示抽签状态
         * @param draw 抽签数据
         */
        void showDraw(DrawBean draw);

        /**
         * 音量变化
         * @param decibels 当前分贝
         * @param max 最高分贝
         * @param aveDecibels 平均分贝
         */
        void showVoice(int decibels, int max, int aveDecibels);


        /**
         * 显示城市列表
         * @param cities 城市列表
         */
        void showCities(List<WeatherCityFragment> cities);
        /**
         * 卡片数据
         * @param cards 卡片列表
         */
        void showCards(List<CardVO> cards);

        /**
         * 广告数据
         * @param leftAd 左侧广告bean
         * @param rightAd 右侧广告bean
         */
        void showAd(CardInfoBean.AdBean leftAd, CardInfoBean.AdBean rightAd);

        void showPanel(View view);

        void showRefreshDone();
    }

    /**
     * Presenter side of the same screen.
     */
    interface WeatherPresenter extends BasePresenter {
        /**
         *  获取城市列表
         */
        void loadCities();

        /**
         * 获取天气和空气
         */
        void refreshWeather();

        /**
         * 更新卡片
         */
        void loadCards();

        /**
         * 获取定位以及已保存城市
         */
        CityVO getSelectedCity();

        /**
         * 获取抽签状态
         */
        void loadDraw();

        /**
         * 获取心情状态
         */
        void loadMood();

        void toggleNoiseDetection();

        /**
         * 启动定位客户端
         */
        void startLocation();
    }
}
