package cn.ixtatia.miya.android.ui.city;

import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.util.rx.ApiObserver;

import base.lib.core.util.rx.MainThreadSchedulers;

/**
 * Runs city searches through AppRepository and passes the results to the view.
 */
public class CitySearchPresenterImpl implements CitySearchContract.SearchPresenter {


    private CitySearchContract.SearchView view;
    /**
     * The query sent last. Answers to any other query are dropped, so an older answer that comes
     * late does not replace the current results.
     */
    private String latestSearch;

    public CitySearchPresenterImpl(CitySearchContract.SearchView view) {
        this.view = view;
    }


    @Override
    public void detachView() {
        // After this, late responses are dropped by the null checks in the callbacks.
        this.view = null;
    }

    @Override
    public void search(String search) {
        latestSearch = search;
        AppRepository.INSTANCE.searchCity(search).compose(MainThreadSchedulers.applySchedulers()).subscribe(new ApiObserver<BaseListResponse<CityInfoBean>>() {
            @Override
            public void onFailure(String code, String msg) {
                // The earlier results no longer match the input, so they go, and the error shows.
                if (view != null && search.equals(latestSearch)) {
                    view.showCities(null);
                    view.showMessage(msg);
                }
            }

            @Override
            public void onSuccess(BaseListResponse<CityInfoBean> response) {
                if (view != null && search.equals(latestSearch)) {
                    view.showCities(response.getData());
                }
            }
        });
    }
}
