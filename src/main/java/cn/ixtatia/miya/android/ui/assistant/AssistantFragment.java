/*
 * Shows the assistant screen as one vertical list of mixed cards: an almanac card, a card with the
 * traffic-limit text, the 95 fuel price and a nearby station count, a card with up to six weather
 * suggestions, and service groups that each hold a three-column grid of helper tiles. The
 * presenter builds the list as plain objects and hands it over through showList. The station count
 * arrives separately through showMessage, and the adapter keeps it until the divider card is bound
 * again. The adapter picks each row's layout from the item's class, and a location-change message
 * on the RxBus makes the presenter rebuild the whole list.
 */
package cn.ixtatia.miya.android.ui.assistant;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.almanac.AlmanacActivity;
import cn.ixtatia.miya.android.ui.weather.SuggestActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.local.AlmanacVO;
import cn.ixtatia.miya.data.bean.local.DividerInfoVO;
import cn.ixtatia.miya.data.bean.local.SuggestVO;
import cn.ixtatia.miya.data.bean.remote.HelperBean;
import cn.ixtatia.miya.data.bean.remote.ServiceBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AssistantFragment extends BaseFragment implements
        AssistantContracts.ListMessageView {


    /**
     * Created in initView and detached in onDestroy, so results that arrive late stop reaching
     * this fragment.
     */
    private AssistantContracts.Presenter presenter;
    private RecyclerView recyclerView;
    /**
     * Null until initView runs; showList and showMessage dereference it, so they rely on initView
     * having been called first.
     */
    private AssistantAdapter adapter = null;

    public static AssistantFragment newInstance() {
        return new AssistantFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant;
    }

    private void subscribeRxMessages() {
        // The subscription is kept in the inherited disposable field. The bus carries plain
        // objects, so each event is cast to RxMessages and then handled on the main thread.
        this.disposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object object)
                            throws Exception {
                        return (RxMessages) object;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages)
                            throws Exception {
                        // Guards against a null payload before its type is read.
                        if (rxMessages == null) {
                            return;
                        }
                        // a location change triggers a reload of the list
                        if (rxMessages.getType() == RxMessages.LOCALTION_CHANGE) {
                            presenter.refresh();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Detaching nulls the presenter's view reference, so callbacks that finish after this
        // point return without touching this fragment.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showList(List<Object> groups) {
        // Replaces the whole card list; the presenter calls it on the main thread after each
        // refresh.
        adapter.setItems(groups);
    }

    @Override
    public void showMessage(String counts) {
        // counts is the nearby fuel station count as text. Only the divider card displays it, so
        // it changes nothing on screen if the list holds no DividerInfoVO.
        adapter.setCount(counts);
    }

    @Override
    protected void initView() {
        // All card types share this single vertical list.
        this.recyclerView = this.rootView.findViewById(R.id.rvAssistantGroupList);
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AssistantAdapter();
        recyclerView.setAdapter(adapter);

        // The presenter is given this fragment as its view and fetches the first list straight
        // away.
        this.presenter = new AssistantPresenter(this);
        this.presenter.refresh();

        // Subscribed after the presenter is assigned, since a LOCALTION_CHANGE message calls
        // presenter.refresh().
        this.subscribeRxMessages();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Renders the mixed list the presenter builds. getItemViewType maps each object to one of four
     * layouts by its class, and onBindViewHolder dispatches back by holder class. Adding a card
     * type therefore means changing both of these and onCreateViewHolder.
     */
    class AssistantAdapter extends RecyclerView.Adapter {
        private static final int TYPE_ALMANAC = 1;
        private static final int TYPE_DIVIDER = 2;
        private static final int TYPE_SUGGEST = 3;
        private static final int TYPE_SERVICE = 4;
        /**
         * The adapter's own list; setItems clears and refills it instead of keeping the caller's
         * list.
         */
        private List<Object> items = new ArrayList<>();
        /**
         * Text for the divider card's station-count field; it reads "0" until the presenter's fuel
         * station lookup answers.
         */
        private String count = "0";

        /**
         * A null list leaves the adapter empty. notifyDataSetChanged rebinds every visible row.
         */
        public void setItems(List<Object> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            this.notifyDataSetChanged();
        }

        public void setCount(String count) {
            this.count = count;
            // The whole list is rebound even though only the divider card reads count, so the new
            // value appears without the adapter knowing that card's position.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            // Any object that is not one of the three view objects falls through to TYPE_SERVICE,
            // which is where the presenter's service group entries land.
            if (item instanceof AlmanacVO) {
                return TYPE_ALMANAC;
            } else if (item instanceof DividerInfoVO) {
                return TYPE_DIVIDER;
            } else if (item instanceof SuggestVO) {
                return TYPE_SUGGEST;
            } else {
                return TYPE_SERVICE;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are matched by class rather than by view type, and each bind checks the
            // item's class again and skips items of another type.
            if (holder instanceof AlmanacViewHolder) {
                ((AlmanacViewHolder) holder).bind(this.items.get(position));
            } else if (holder instanceof DividerViewHolder) {
                ((DividerViewHolder) holder).bind(this.items.get(position));
            } else if (holder instanceof SuggestViewHolder) {
                ((SuggestViewHolder) holder).bind(this.items.get(position));
            } else if (holder instanceof ServiceViewHolder) {
                ((ServiceViewHolder) holder).bind(this.items.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each layout is inflated without being attached to parent, because RecyclerView
            // attaches the row itself. The default branch covers TYPE_SERVICE and any other value.
            switch (viewType) {
                case TYPE_ALMANAC:
                    View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helper_almanac,
                            parent, false);
                    return new AlmanacViewHolder(root);
                case TYPE_DIVIDER:
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helper_divider,
                            parent, false);
                    return new DividerViewHolder(root);
                case TYPE_SUGGEST:
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helper_suggest,
                            parent, false);
                    return new SuggestViewHolder(root);
                default:
                    root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_service,
                            parent, false);
                    return new ServiceViewHolder(root);
            }
        }

        /**
         * Almanac card: text fields and two icons filled from an AlmanacVO whose strings and image
         * URIs the presenter has already prepared.
         */
        class AlmanacViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView dayView;
            TextView dayDetailView;
            TextView riView;
            TextView chongView;
            TextView yiView;
            TextView jiView;
            SimpleDraweeView riIcon;
            SimpleDraweeView chongIcon;

            public AlmanacViewHolder(@NonNull View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tvTitle);
                this.dayView = itemView.findViewById(R.id.tvDay);
                this.dayDetailView = itemView.findViewById(R.id.tvDayDetail);
                this.riView = itemView.findViewById(R.id.tvRi);
                this.chongView = itemView.findViewById(R.id.tvChong);
                this.yiView = itemView.findViewById(R.id.tvYi);
                this.jiView = itemView.findViewById(R.id.tvJi);
                this.riIcon = itemView.findViewById(R.id.sdvRi);
                this.chongIcon = itemView.findViewById(R.id.sdvChong);
            }

            /**
             * Each text and icon field is overwritten from the item on every bind. Tapping the
             * card opens AlmanacActivity.
             */
            public void bind(Object item) {
                if (item instanceof AlmanacVO) {
                    AlmanacVO almanac = (AlmanacVO) item;
                    this.titleView.setText(almanac.getTitle());
                    this.dayView.setText(almanac.getDay());
                    this.dayDetailView.setText(almanac.getDayDetail());
                    this.riView.setText(almanac.getRiText());
                    this.chongView.setText(almanac.getChongText());
                    this.yiView.setText(almanac.getYi());
                    this.jiView.setText(almanac.getJi());
                    this.riIcon.setImageURI(almanac.getRiImage());
                    this.chongIcon.setImageURI(almanac.getChongImage());
                    this.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlmanacActivity.start(v.getContext());
                        }
                    });
                }

            }
        }

        /**
         * Card that shows the traffic-limit prompt, the fuel price with a fixed "95#" label, and
         * the station count shared through the adapter.
         */
        class DividerViewHolder extends RecyclerView.ViewHolder {
            TextView limitTitleView;
            TextView limitView;
            TextView oilPriceView;
            TextView oilTypeView;
            TextView aroundCountView;

            public DividerViewHolder(@NonNull View itemView) {
                super(itemView);
                limitTitleView = itemView.findViewById(R.id.tvLimitTitle);
                limitView = itemView.findViewById(R.id.tvLimit);
                oilPriceView = itemView.findViewById(R.id.tvOilPrice);
                oilTypeView = itemView.findViewById(R.id.tvOilType);
                aroundCountView = itemView.findViewById(R.id.tvAroundCount);
            }

            public void bind(Object item) {
                if (item instanceof DividerInfoVO) {
                    // bind data
                    DividerInfoVO dividerInfo = (DividerInfoVO) item;
                    limitView.setText(dividerInfo.getLimitString());
                    oilPriceView.setText(dividerInfo.getOilPrice());
                    oilTypeView.setText("95#");
                    // count is the adapter's field, not part of the item, which is why setCount
                    // rebinds the whole list.
                    aroundCountView.setText(count);

                    // set click listener
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the H5 address the presenter built; the presenter sets that
                            // address only when traffic-limit data was present.
                            WebActivity.start(v.getContext(), dividerInfo.getH5());
                        }
                    });

                }
            }
        }

        /**
         * Fixed layout with six icon/title/content slots for weather suggestions.
         */
        class SuggestViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView icon1;
            TextView title1;
            TextView content1;
            SimpleDraweeView icon2;
            TextView title2;
            TextView content2;
            SimpleDraweeView icon3;
            TextView title3;
            TextView content3;
            SimpleDraweeView icon4;
            TextView title4;
            TextView content4;
            SimpleDraweeView icon5;
            TextView title5;
            TextView content5;
            SimpleDraweeView icon6;
            TextView title6;
            TextView content6;

            public SuggestViewHolder(@NonNull View itemView) {
                super(itemView);
                this.icon1 = itemView.findViewById(R.id.sdvSugIcon1);
                this.title1 = itemView.findViewById(R.id.tvTitle1);
                this.content1 = itemView.findViewById(R.id.tvContent1);
                this.icon2 = itemView.findViewById(R.id.sdvSugIcon2);
                this.title2 = itemView.findViewById(R.id.tvTitle2);
                this.content2 = itemView.findViewById(R.id.tvContent2);
                this.icon3 = itemView.findViewById(R.id.sdvSugIcon3);
                this.title3 = itemView.findViewById(R.id.tvTitle3);
                this.content3 = itemView.findViewById(R.id.tvContent3);
                this.icon4 = itemView.findViewById(R.id.sdvSugIcon4);
                this.title4 = itemView.findViewById(R.id.tvTitle4);
                this.content4 = itemView.findViewById(R.id.tvContent4);
                this.icon5 = itemView.findViewById(R.id.sdvSugIcon5);
                this.title5 = itemView.findViewById(R.id.tvTitle5);
                this.content5 = itemView.findViewById(R.id.tvContent5);
                this.icon6 = itemView.findViewById(R.id.sdvSugIcon6);
                this.title6 = itemView.findViewById(R.id.tvTitle6);
                this.content6 = itemView.findViewById(R.id.tvContent6);
            }

            /**
             * Fills the slots in list order, and the switch ignores entries past the sixth. A null
             * suggestion list returns before any slot or the click listener is set.
             */
            public void bind(Object item) {
                if (item instanceof SuggestVO) {
                    final SuggestVO suggestVO = (SuggestVO) item;
                    if (suggestVO.getSuggest() == null) {
                        return;
                    }
                    for (int i = 0; i < suggestVO.getSuggest().size(); i++) {
                        WeatherAll.SuggestBean suggest = suggestVO.getSuggest().get(i);
                        switch (i) {
                            case 0: {
                                icon1.setImageURI(ImageUriUtils.buildUrl(suggest.getImage()));
                                title1.setText(suggest.getIname());
                                content1.setText(suggest.getIvalue());
                                break;
                            }
                            case 1: {
                                icon2.setImageURI(ImageUriUtils.buildUrl(suggest.getImage()));
                                title2.setText(suggest.getIname());
                                content2.setText(suggest.getIvalue());
                                break;
                            }
                            case 2: {
                                icon3.setImageURI(ImageUriUtils.buildUrl(suggest.getImage()));
                                title3.setText(suggest.getIname());
                                content3.setText(suggest.getIvalue());
                                break;
                            }
                            case 3: {
                                icon4.setImageURI(ImageUriUtils.buildUrl(suggest.getImage()));
                                title4.setText(suggest.getIname());
                                content4.setText(suggest.getIvalue());
                                break;
                            }
                            case 4: {
                                icon5.setImageURI(ImageUriUtils.buildUrl(suggest.getImage()));
                                title5.setText(suggest.getIname());
                                content5.setText(suggest.getIvalue());
                                break;
                            }
                            case 5: {
                                icon6.setImageURI(ImageUriUtils.buildUrl(suggest.getImage()));
                                title6.setText(suggest.getIname());
                                content6.setText(suggest.getIvalue());
                                break;
                            }
                        }
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole SuggestVO to the detail screen.
                            SuggestActivity.startWithSuggest(v.getContext(), suggestVO);
                        }
                    });
                }
            }
        }

        /**
         * Service group card: a title plus a nested three-column grid of helper tiles.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            RecyclerView helperList;
            private HelperAdapter helperAdapter;

            public ServiceViewHolder(@NonNull View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.tvTitle);
                helperList = itemView.findViewById(R.id.rvService);
                GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
                helperList.setLayoutManager(layoutManager);
                // Each holder owns one HelperAdapter, created once and reused. setHelpers swaps
                // its contents when the holder is bound to another group.
                helperAdapter = new HelperAdapter();
                helperList.setAdapter(helperAdapter);
                // Nested scrolling is off so the inner grid does not scroll on its own inside the
                // outer list. Fixed size tells RecyclerView that content changes do not alter the
                // grid's own size.
                helperList.setNestedScrollingEnabled(false);
                helperList.setHasFixedSize(true);
            }

            public void bind(Object item) {
                if (item instanceof ServiceBean) {
                    final ServiceBean service = (ServiceBean) item;
                    this.titleView.setText(service.getName());
                    this.helperAdapter.setHelpers(service.getHelper());
                }
            }
        }
    }

    /**
     * Grid of helper tiles inside one service card. Tapping a tile opens the tile's Android H5
     * address. When that address is empty, it opens a nearby-search page built from the root URL,
     * the helper name and the first saved city's coordinates.
     */
    class HelperAdapter extends RecyclerView.Adapter<HelperViewHolder> {

        /**
         * Relative path appended to the root URL from preferences.
         */
        private static final String nearbyPath = "h5/helper/nearby/";
        private List<HelperBean> helpers = new ArrayList<>();
        private String cityCoords = "";

        public HelperAdapter() {
            // Coordinates are read once, as "lon,lat" from the first saved city, so a holder's
            // adapter keeps the coordinates from when it was created; lon 116.4 and lat 39.9 give
            // "116.4,39.9".
            cityCoords = PreferenceRepository.INSTANCE.getCityList().get(0).getLon() + ","
                    + PreferenceRepository.INSTANCE.getCityList().get(0).getLat();
        }

        @Override
        public void onBindViewHolder(@NonNull HelperViewHolder holder, int position) {
            final HelperBean helper = helpers.get(position);
            holder.nameView.setText(helper.getName());
            holder.iconView.setImageURI(ImageUriUtils.buildUrl(helper.getImage()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: root R, helper name N and coordinates 116.4,39.9 give R +
                    // "h5/helper/nearby/N/116.4,39.9".
                    if (TextUtils.isEmpty(helper.getAndroidH5())) {
                        String webUrl = PreferenceRepository.INSTANCE.getRootUrl() + nearbyPath +
                                helper.getName() +
                                "/" + cityCoords;

                        WebActivity.start(v.getContext(), webUrl);
                    } else {
                        WebActivity.start(v.getContext(), helper.getAndroidH5());
                    }
                }
            });
        }

        @NonNull
        @Override
        public HelperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service,
                    parent, false);

            return new HelperViewHolder(root);
        }

        /**
         * Copies the given helpers into the adapter's own list; null clears it.
         */
        public void setHelpers(List<HelperBean> helpers) {
            this.helpers.clear();
            if (helpers != null) {
                this.helpers.addAll(helpers);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.helpers.size();
        }
    }

    /**
     * Holds the name label and the icon for one helper tile.
     */
    class HelperViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SimpleDraweeView iconView;

        public HelperViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.iconView = itemView.findViewById(R.id.sdvIcon);
        }
    }
}
