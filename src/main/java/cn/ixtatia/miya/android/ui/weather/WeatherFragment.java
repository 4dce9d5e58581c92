/*
 * Hosts a ViewPager with one WeatherFragment2 page per saved location, each page created with its
 * index into PreferenceRepository's location list. initView builds the pager and adapter, then
 * creates WeatherPresenterImpl, whose loadLocations calls back into showLocations to fill the page
 * list. After that, city add or remove messages on RxBus rebuild the list through refreshPages.
 * The adapter reads the shared fragments list directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package cn.ixtatia.miya.android.ui.weather;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.LocalLocationInfoBean;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends BaseFragment implements WeatherContract.WeatherView {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_weather;
    }

    @Override
    protected void onStartLoad() {

    }

    @Override
    protected void onStopLoad() {

    }

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    private ViewPager viewPager;

    @Override
    protected void initView() {
        // The adapter must exist before the presenter is created and asked to load, because
        // showLocations calls pagerAdapter.notifyDataSetChanged synchronously from loadLocations.
        viewPager = rootView.findViewById(R.id.vpWeathers);
        pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        presenter = new WeatherPresenterImpl(this);
        presenter.loadLocations();
        subscribeRxMessages();
    }

    private void subscribeRxMessages() {
        // Every bus event is cast to RxMessages before filtering, and handling moves to the main
        // thread because refreshPages touches the pager adapter.
        disposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages messages) throws Exception {
                if (messages == null) return;
                // Only city add and remove change the page count; other message types are ignored.
                if (messages.getType() == RxMessages.CITY_ADD || messages.getType() == RxMessages.CITY_REMOVE) {
                    refreshPages();
                }
            }
        });
    }

    public void refreshPages() {
        // Reads the location list fresh from PreferenceRepository, so the page count matches its
        // size; for three saved locations, pages get indexes 0, 1 and 2.
        List<LocalLocationInfoBean> locationBeans = PreferenceRepository.INSTANCE.getLocalLocationInfoList();
        fragments.clear();
        for (int i = 0; i < locationBeans.size(); i++) {
            WeatherFragment2 fragment = WeatherFragment2.newInstance(i);
            fragments.add(fragment);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private WeatherPagerAdapter pagerAdapter;

    private List<WeatherFragment2> fragments = new ArrayList<>();
    @Override
    public void showLocations(List<LocalLocationInfoBean> locations) {
        fragments.clear();
        for (int i = 0; i < locations.size(); i++) {
            WeatherFragment2 fragment = WeatherFragment2.newInstance(i);
            fragments.add(fragment);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    public class WeatherPagerAdapter extends FragmentPagerAdapter {
        public WeatherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        /**
         * notifyDataSetChanged asks this for each existing page; each page is told to refresh its
         * own data, and the inherited result keeps the page where it is, so pages already
         * instantiated stay in place and only refresh.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            WeatherFragment2 fragment = (WeatherFragment2) object;
            fragment.refreshAdapter();
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private int position = 0;
    }

    private WeatherContract.WeatherPresenter presenter = null;
}
