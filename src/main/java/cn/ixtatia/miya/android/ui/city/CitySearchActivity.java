/*
 * Searches cities by name and saves the one the user taps. Each text change and each IME search
 * action sends the whole current input to the presenter, which hands results back through
 * showCities. Tapping a result turns it into a CityVO, adds it through PreferenceRepository, posts
 * CITY_ADD on RxBus and closes the screen. The launch type comes from the intent extras and
 * defaults to TYPE_ADD_CITY.
 */
package cn.ixtatia.miya.android.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.util.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends MiYaBaseActivity implements CitySearchContract.SearchView {

    /**
     * Bundle key that start writes and onCreate reads.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * 添加城市
     */
    public static final int TYPE_ADD_CITY = 17;

    /**
     * The other launch-type value that callers can pass through EXTRA_TYPE.
     */
    public static final int TYPE_ADD_HOME = 18;

    /**
     * Wraps the type in a Bundle on the intent, so onCreate can read it back with getInt.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, CitySearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private int type = TYPE_ADD_CITY;

    /**
     * On a failed search the presenter passes null here, and the adapter turns that into an empty
     * list.
     */
    @Override
    public void showCities(List<CityInfoBean> cities) {
        adapter.setCities(cities);
    }

    /**
     * The city id and name come from the search result, and gdCode is stored as text. Listeners of
     * CITY_ADD, such as CityActivity, close themselves, and then this screen finishes too.
     */
    public void selectCity(CityInfoBean cityInfo) {
        CityVO cityVO = new CityVO();
        cityVO.setId(cityInfo.getId());
        cityVO.setName(cityInfo.getName());
        cityVO.setNameEn(cityInfo.getName());
        cityVO.setGdCode(String.valueOf(cityInfo.getGdCode()));
        PreferenceRepository.INSTANCE.addCity(cityVO);
        RxBus.getInstance().post(new RxMessages(RxMessages.CITY_ADD));
        finish();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_city_search);
        final Bundle bundle = getIntent().getExtras();
        // If the activity starts without extras, or without the key, type keeps TYPE_ADD_CITY.
        if (bundle != null) {
            type = bundle.getInt(EXTRA_TYPE, TYPE_ADD_CITY);
        }
        resultList = findViewById(R.id.rvCityList);
        searchInput = findViewById(R.id.etSearchCity);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that empties the box, so each keystroke sends
                // a query. The presenter keeps only the answer to the latest query.
                presenter.search(searchInput.getText().toString());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.search(v.getText().toString());
                }
                // Returning false leaves the IME action to the default handling after the search
                // is sent.
                return false;
            }
        });
        backView = findViewById(R.id.ivBack);
        backView.setOnClickListener(backClickListener);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultAdapter();
        resultList.setAdapter(adapter);
        // The presenter holds this activity as its view and calls showCities back on it.
        presenter = new CitySearchPresenterImpl(this);
    }

    private RecyclerView resultList;
    private EditText searchInput;
    private SearchResultAdapter adapter;
    private CitySearchContract.SearchPresenter presenter;

    class SearchResultAdapter extends RecyclerView.Adapter {

        private List<CityInfoBean> cities = new ArrayList<>();

        /**
         * A null result clears the list, so an empty screen also covers failure.
         */
        public void setCities(List<CityInfoBean> result) {
            cities.clear();
            if (result != null) {
                cities.addAll(result);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            SearchResultHolder resultHolder = (SearchResultHolder) holder;
            resultHolder.nameView.setText(cities.get(position).getName());
            // The captured position stays valid because the list is only replaced whole, and
            // notifyDataSetChanged rebinds every row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(cities.get(position));
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every result uses the same single-name row, so viewType is ignored.
            return new SearchResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_city_name, parent, false));
        }

        class SearchResultHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public SearchResultHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvCity);
            }
        }
    }
}
