/*
 * Builds the assistant list for the first saved city and hands it to the view. refresh reads the
 * city code and coordinates from preferences. It then starts a separate fuel-station count
 * request, whose result goes to showMessage, and fetches the city helper data. That data is mapped
 * on an IO thread into view objects in a fixed order: almanac, divider, suggestions, then each
 * service group. Results are delivered on the main thread, and both callbacks return without
 * effect once detachView has cleared the view.
 */
package cn.ixtatia.miya.android.ui.assistant;

import android.text.TextUtils;

import base.lib.log.util.LogUtil;

import com.alibaba.fastjson.JSONObject;

import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.AssistantRepositoty;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AlmanacBean;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.local.AlmanacVO;
import cn.ixtatia.miya.data.bean.local.DividerInfoVO;
import cn.ixtatia.miya.data.bean.local.SuggestVO;
import cn.ixtatia.miya.data.bean.remote.CarLimitInfoBean;
import cn.ixtatia.miya.data.bean.remote.CityHelperBean;
import cn.ixtatia.miya.data.bean.remote.DividerHelpBean;
import cn.ixtatia.miya.util.ImageUriUtils;

import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AssistantPresenter implements AssistantContracts.Presenter {
    /**
     * Cleared by detachView; both subscribers check it before calling back.
     */
    private AssistantContracts.ListMessageView view;
    /**
     * Path that becomes the divider card's H5 address, followed by the city code and the
     * coordinates.
     */
    private String helperPathPrefix = "/h5/helper/driver/";
    /**
     * Default city code used when no saved city is available; refresh resets it to this value
     * before each load.
     */
    private String cityCode = "110100";
    /**
     * "lon,lat" of the first saved city; it keeps the previous value when refresh finds no saved
     * city.
     */
    private String cityCoords = "";

    public AssistantPresenter(AssistantContracts.ListMessageView view) {
        this.view = view;
    }

    private void loadFuelStationCount() {
        // Searches for fuel stations around cityCoords, with the Chinese word for fuel station as
        // the search keyword.
        AppRepository.INSTANCE.getStation(cityCoords, "加油站")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String response) {
                        if (view == null) {
                            return;
                        }
                        // The response is JSON text, and only an integer count field is forwarded,
                        // as a string: {"count":12} becomes "12". A response without count leaves
                        // the adapter's previous value.
                        JSONObject object = com.alibaba.fastjson.JSON.parseObject(response);
                        if (object != null && object.containsKey("count")) {
                            view.showMessage(String.valueOf(object.getIntValue("count")));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors are only logged, so the view keeps its last count.
                        LogUtil.error(t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void refresh() {
        // Reset first, so a refresh without saved cities falls back to the default code instead of
        // the last city.
        this.cityCode = "110100";
        if (PreferenceRepository.INSTANCE.getCityList() != null
                && PreferenceRepository.INSTANCE.getCityList().get(0) != null) {
            // Only the first saved city is used. Its gd code selects the helper data, and its
            // coordinates feed both the station search and the H5 address.
            this.cityCode = PreferenceRepository.INSTANCE.getCityList().get(0).getGdCode();
            this.cityCoords = PreferenceRepository.INSTANCE.getCityList().get(0).getLon() + ","
                    + PreferenceRepository.INSTANCE.getCityList().get(0).getLat();
        }
        // Started before the helper request, and the two run independently. Either can finish
        // first, because the count is applied by rebinding whatever list is showing.
        loadFuelStationCount();
        AssistantRepositoty.INSTANCE.getHelper(this.cityCode)
                .map(new Function<BaseResponse<CityHelperBean>, List<Object>>() {
                    @Override
                    public List<Object> apply(BaseResponse<CityHelperBean> response) throws Exception {
                        List<Object> objects = new ArrayList<>();
                        CityHelperBean helper = response.getData();
                        if (helper == null) {
                            return objects;
                        }
                        AlmanacBean almanac = helper.getAlmanac();
                        DividerHelpBean divider = helper.isOil();
                        CarLimitInfoBean limitInfo = helper.getXianxing();
                        if (almanac != null) {
                            // Today's almanac is also saved to preferences before it is formatted.
                            PreferenceRepository.INSTANCE.setAlmanacToday(almanac);
                            // The date string in yyyy-MM-dd form is parsed back into a day number
                            // and a month-plus-weekday line; with Locale.CHINA the weekday uses
                            // Chinese names.
                            SimpleDateFormat datePatternFull = new SimpleDateFormat(
                                    "yyyy-MM-dd", Locale.CHINA);
                            SimpleDateFormat day = new SimpleDateFormat("d", Locale.CHINA);
                            SimpleDateFormat detail = new SimpleDateFormat("M月 EEE", Locale.CHINA);
                            AlmanacVO almanacVO = new AlmanacVO();
                            if (almanac.getGanzhi() == null) {
                                almanacVO.setTitle("");
                            } else {
                                // The ganzhi parts are joined with single spaces into the card
                                // title.
                                almanacVO.setTitle(TextUtils.join(" ", almanac.getGanzhi()));
                            }
                            // A missing or malformed date is caught and ignored, leaving day and
                            // detail unset while the rest of the card still shows.
                            try {
                                Date date = datePatternFull.parse(almanac.getDate());
                                almanacVO.setDay(day.format(date));
                                almanacVO.setDayDetail(detail.format(date));
                            } catch (Exception ignored) {
                            }

                            if (almanac.getRi() != null) {
                                almanacVO.setRiImage(ImageUriUtils.buildUrl(almanac.getRi().getImage()));
                                almanacVO.setRiText(almanac.getRi().getName() + "日");
                            }
                            if (almanac.getChong() != null) {
                                almanacVO.setChongImage(ImageUriUtils.buildUrl(almanac.getChong().getImage()));
                                almanacVO.setChongText("冲" + almanac.getChong().getName());
                            }
                            almanacVO.setJi(almanac.getJi());
                            almanacVO.setYi(almanac.getYi());
                            objects.add(almanacVO);
                        }
                        // The divider card appears only when fuel data exists. Its limit text and
                        // link are filled only when traffic-limit data exists as well.
                        if (divider != null) {
                            DividerInfoVO dividerInfoVO = new DividerInfoVO();
                            dividerInfoVO.setOilPrice(divider.getP95());
                            if (limitInfo != null) {
                                String prompt = limitInfo.getPrompt();
                                // Inserts a full-width comma after the first character, so the
                                // prompt "ABCD" becomes "A，BCD". Empty and one-character prompts
                                // pass through unchanged.
                                if (!TextUtils.isEmpty(prompt) && prompt.length() > 1) {
                                    StringBuilder builder = new StringBuilder(prompt);
                                    builder.insert(1, "，");
                                    prompt = builder.toString();
                                }
                                dividerInfoVO.setLimitString(prompt);
                                // Example: code 110100 and coordinates 116.4,39.9 give
                                // buildUrl("/h5/helper/driver/") + "110100/116.4,39.9".
                                dividerInfoVO.setH5(ImageUriUtils.buildUrl(helperPathPrefix)
                                        + cityCode + "/" + cityCoords);
                            }

                            objects.add(dividerInfoVO);
                        }
                        // All suggestions go in as one card that wraps the whole list.
                        if (helper.getSuggest() != null) {
                            SuggestVO suggestVO = new SuggestVO();
                            suggestVO.setSuggest(helper.getSuggest());
                            objects.add(suggestVO);
                        }
                        if (helper.getService() != null) {
                            // Each service group becomes its own row, and the fragment's adapter
                            // renders any class it does not recognise as a service card.
                            objects.addAll(helper.getService());
                        }
                        return objects;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<List<Object>>() {
                    @Override
                    public void onNext(List<Object> objects) {
                        if (view != null) {
                            // Runs on the main thread and is skipped after detachView.
                            view.showList(objects);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtil.error(t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void detachView() {
        // Only clears the reference. Requests already running still complete, but their callbacks
        // find a null view and return.
        this.view = null;
    }
}
