/*
 * Pairs the search screen, which receives a list of cities, with a presenter that runs a query
 * from text.
 */
package cn.ixtatia.miya.android.ui.city;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;
import cn.ixtatia.miya.data.bean.CityInfoBean;

import java.util.List;

public class CitySearchContract {


    interface SearchView extends BaseView {

        public void showCities(List<CityInfoBean> cities);
    }

    interface SearchPresenter extends BasePresenter {

        public void search(String search);
    }
}
