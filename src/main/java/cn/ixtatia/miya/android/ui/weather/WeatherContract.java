/*
 * Pairs the weather pager's presenter and view interfaces: the presenter loads saved locations and
 * names them by position, and the view receives the location list to build pages.
 */
package cn.ixtatia.miya.android.ui.weather;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;
import cn.ixtatia.miya.data.bean.LocalLocationInfoBean;

import java.util.List;

public class WeatherContract {

    interface WeatherPresenter extends BasePresenter {
        void loadLocations();
        String getLocationName(int position);
    }

    interface WeatherView extends BaseView {
        void showLocations(List<LocalLocationInfoBean> locations);
    }
}
