/*
 * Serves the weather pager from PreferenceRepository, pushing the saved location list to the
 * attached view and looking up location names by index.
 */
package cn.ixtatia.miya.android.ui.weather;

import cn.ixtatia.miya.data.PreferenceRepository;

public class WeatherPresenterImpl implements WeatherContract.WeatherPresenter {

    private WeatherContract.WeatherView view;

    public WeatherPresenterImpl(WeatherContract.WeatherView view) {
        this.view = view;
    }

    @Override
    public void loadLocations() {
        // After detachView this does nothing.
        if (view != null) {
            view.showLocations(PreferenceRepository.INSTANCE.getLocalLocationInfoList());
        }
    }

    @Override
    public String getLocationName(int position) {
        // Reads the repository directly, so it still answers after detachView.
        return PreferenceRepository.INSTANCE.getLocationInfo(position).getName();
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
