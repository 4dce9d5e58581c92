/*
 * Shows the saved city list from PreferenceRepository, with rows that swipe open to a delete
 * button and one last row that opens CitySearchActivity in add-city mode. Deleting a row removes
 * it from the adapter's copy and from storage at the same index, then posts CITY_REMOVE on RxBus.
 * The activity listens on RxBus and finishes when a CITY_ADD message arrives. CitySearchActivity
 * posts that message after it saves a city and then closes itself, so adding a city closes both
 * screens rather than refreshing this list.
 */
package cn.ixtatia.miya.android.ui.city;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.widget.SwipeItemLayout;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends MiYaBaseActivity {

    private RecyclerView recyclerView;
    private CityListAdapter adapter;

    /**
     * Casts every object posted on the bus to RxMessages. Only a CITY_ADD message acts, and it
     * closes this screen. The subscription goes into the inherited disposable field.
     */
    private void observeRxMessages() {
        disposable =  RxBus.getInstance().toObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages rxMessages) throws Exception {
                if (rxMessages != null && rxMessages.getType() == RxMessages.CITY_ADD) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_citys);
        backView = findViewById(R.id.ivBack);
        backView.setOnClickListener(backClickListener);
        recyclerView = findViewById(R.id.rvCityList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityListAdapter();
        recyclerView.setAdapter(adapter);
        // Lets a row slide sideways to reveal its delete button.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        // Loads the stored list once at creation. The adapter keeps its own copy from here on.
        adapter.setCities(PreferenceRepository.INSTANCE.getCityList());
        observeRxMessages();
    }

    /**
     * Positions 0 to cities.size()-1 are city rows, and position cities.size() is always the
     * add-city row.
     */
    class CityListAdapter extends RecyclerView.Adapter {

        private List<CityVO> cities = new ArrayList<>();

        /**
         * One position indexes both the adapter list and the stored list. This only holds while
         * the adapter keeps the same order that getCityList returned, so anything that reorders or
         * filters cities here would delete the wrong stored city.
         */
        public void removeCityAt(int position) {
            cities.remove(position);
            notifyItemRemoved(position);
            PreferenceRepository.INSTANCE.removeCity(position);
            RxBus.getInstance().post(new RxMessages(RxMessages.CITY_REMOVE));
        }

        /**
         * Copies the elements into the adapter's own list, so later removals leave the caller's
         * list untouched.
         */
        public void setCities(List<CityVO> result) {
            cities.clear();
            cities.addAll(result);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Adds one for the add-city row, so an empty list still shows one row.
            return cities.size() + 1;
        }

        /**
         * The add-row check must come first. With no cities, position 0 is the add row, not a
         * first-city row. With 3 cities, position 0 gives type 2, positions 1 and 2 give type 1,
         * and position 3 gives type 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == cities.size()) {
                return 0;
            } else if (position == 0) {
                return 2;
            }
            return 1;
        }


        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // The add-city row binds nothing here, because its click listener is set once in its
            // holder's constructor.
            if (position < cities.size()) {
                CityHolder cityHolder = (CityHolder) holder;
                cityHolder.bind(cities.get(position));
                // Rows whose layout has no btDel view get no delete listener.
                if (cityHolder.deleteButton != null) {
                    cityHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the bound position goes stale once earlier rows are removed
                            int current = holder.getAdapterPosition();
                            // NO_POSITION appears while the row is being removed or a layout is
                            // pending. The size check keeps the index inside the city list.
                            if (current != RecyclerView.NO_POSITION && current < cities.size()) {
                                removeCityAt(current);
                            }
                        }
                    });
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 uses the normal city layout and type 2 the first-city layout. Type 0, the add
            // row, falls to the default.
            switch (viewType) {
                case 1:
                    return new CityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
                case 2:
                    return new CityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_default, parent, false));
                default: return new AddCityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_city, parent, false));
            }

        }


        class CityHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            TextView tempView;
            SimpleDraweeView iconView;
            Button deleteButton;

            /**
             * Looks up each child view once per holder, and bind and the delete listener reuse
             * them across rebinds.
             */
            public CityHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvCity);
                tempView = itemView.findViewById(R.id.tvTemp);
                iconView = itemView.findViewById(R.id.sdvWeatherIcon);
                deleteButton = itemView.findViewById(R.id.btDel);
            }

            /**
             * Weather may be null. The icon and temperature are cleared, then set only when their
             * strings are non-empty, so a reused row keeps nothing of its last city. The
             * temperature gets a degree sign, e.g. "23" becomes "23°".
             */
            public void bind(CityVO city) {
                nameView.setText(city.getName());
                iconView.setImageURI((String) null);
                tempView.setText("");
                CityWeatherBean weatherBean = city.getWeather();
                if (weatherBean != null) {
                    if (!TextUtils.isEmpty(weatherBean.getWeatherNow().getWeatherImg())) {
                        iconView.setImageURI(ImageUriUtils.buildUrl(weatherBean.getWeatherNow().getWeatherImg()));
                    }
                    if (!TextUtils.isEmpty(weatherBean.getWeatherNow().getTemp())) {
                        tempView.setText(String.format("%s°", weatherBean.getWeatherNow().getTemp()));
                    }
                }
            }
        }

        class AddCityHolder extends RecyclerView.ViewHolder {

            View addCityView;

            /**
             * The click starts a search in add-city mode. Once a city is saved there, the CITY_ADD
             * message closes this activity as well.
             */
            public AddCityHolder(View itemView) {
                super(itemView);
                addCityView = itemView.findViewById(R.id.tvAddCity);
                addCityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CitySearchActivity.start(v.getContext(), CitySearchActivity.TYPE_ADD_CITY);
                    }
                });
            }
        }
    }




}
