/*
 * Lists weather life suggestions, each with an icon, a "name：value" title and a detail text, under
 * a header showing the first saved city's current weather icon, today's temperature and the
 * current date. Both static methods put a serializable SuggestVO under the "suggest" extra, and
 * onCreate reads it back and finishes when it is absent. Otherwise onCreate hands its list to
 * SuggestAdapter, which copies it and drives the RecyclerView. The header reads from index 0 of
 * PreferenceRepository's city list, not from the suggestion source.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.local.SuggestVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.util.ImageUriUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SuggestActivity extends MiYaBaseActivity {

    /**
     * Passes the WeatherAll's suggestions under the "suggest" key, as startWithSuggest does.
     */
    public static void startWithWeather(Context context, WeatherAll weatherAll) {
        Intent intent = new Intent(context, SuggestActivity.class);
        SuggestVO suggest = new SuggestVO();
        suggest.setSuggest(weatherAll.getAllSuggests().getSuggests());
        intent.putExtra("suggest", suggest);
        context.startActivity(intent);
    }

    /**
     * Use when a SuggestVO is already built; the extra key must match the one onCreate reads.
     */
    public static void startWithSuggest(Context context, SuggestVO suggest) {
        Intent intent = new Intent(context, SuggestActivity.class);
        intent.putExtra("suggest", suggest);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_suggest);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        // The cast relies on the extra having been put as a SuggestVO by one of the start methods.
        SuggestVO suggestVO = (SuggestVO) getIntent().getSerializableExtra("suggest");
        if (suggestVO == null) {
            finish();
            return;
        }
        // The list gets its layout manager and adapter before the header is filled, and the
        // suggestions are only pushed in at the end through setSuggests.
        suggestList = findViewById(R.id.rvSuggestList);
        suggestList.setLayoutManager(new LinearLayoutManager(this));
        suggestList.setNestedScrollingEnabled(false);
        suggestList.setHasFixedSize(true);
        SuggestAdapter adapter = new SuggestAdapter();
        suggestList.setAdapter(adapter);
        // The header uses the first city whichever city the suggestions came from; icon and
        // temperature each keep their layout defaults when their data is missing.
        CityWeatherBean bean = PreferenceRepository.INSTANCE.getCityList().get(0).getWeather();
        if (bean != null && bean.getWeatherNow() != null) {
            ((SimpleDraweeView)findViewById(R.id.sdvWeatherIcon)).setImageURI(ImageUriUtils.buildSmallImageUrl(bean.getWeatherNow().getWeatherImg()));
            // Temperature shows tempShow of the first of the 15-day entries, taken as today.
            if (bean.getWeatherDay15() != null && bean.getWeatherDay15().size() > 0) {
                ((TextView)findViewById(R.id.tvTemp)).setText(String.format("%s", bean.getWeatherDay15().get(0).getTempShow()));
            }
        }
        Date date = new Date();
        // Locale.CHINA makes EEEE print the weekday name in Chinese after the numeric date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA);
        ((TextView)findViewById(R.id.tvDate)).setText(format.format(date));
        adapter.setSuggests(suggestVO.getSuggest());
    }

    private RecyclerView suggestList;

    /**
     * Holds its own list, so later changes to the caller's list do not reach the rows until
     * setSuggests is called again.
     */
    class SuggestAdapter extends RecyclerView.Adapter<SuggestViewHolder> {
        private List<WeatherAll.SuggestBean> suggests = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull SuggestViewHolder holder, int position) {
            WeatherAll.SuggestBean suggestBean = suggests.get(position);
            holder.iconView.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
            // Title joins the index name and value with a full-width colon, so name "A" and value
            // "B" show as "A：B".
            holder.titleView.setText(suggestBean.getIname() + "：" + suggestBean.getIvalue());
            holder.contentView.setText(suggestBean.getDetail());
        }

        @NonNull
        @Override
        public SuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SuggestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggest_all, parent, false));
        }

        /**
         * Replaces the whole content: the list is cleared first, a null list leaves it empty, and
         * notifyDataSetChanged redraws every row because no finer change is tracked.
         */
        public void setSuggests(List<WeatherAll.SuggestBean> list) {
            suggests.clear();
            if (list != null) {
                suggests.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return suggests.size();
        }
    }

    /**
     * Looks up the three item_suggest_all views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class SuggestViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        SimpleDraweeView iconView;
        public SuggestViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            contentView = itemView.findViewById(R.id.tvContent);
            iconView = itemView.findViewById(R.id.sdvIcon);
        }
    }

    SimpleDraweeView iconSlot1;
    SimpleDraweeView iconSlot2;
    SimpleDraweeView iconSlot3;
    SimpleDraweeView iconSlot4;
    SimpleDraweeView iconSlot5;
    SimpleDraweeView iconSlot6;

    TextView textSlot1;
    TextView textSlot2;
    TextView textSlot3;
    TextView textSlot4;
    TextView textSlot5;
    TextView textSlot6;
    TextView textSlot7;
    TextView textSlot8;
    TextView textSlot9;
    TextView textSlot10;
    TextView textSlot11;
    TextView textSlot12;
}
