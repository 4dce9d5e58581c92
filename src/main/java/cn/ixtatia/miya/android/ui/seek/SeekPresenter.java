/*
 * Supplies entries to the seek view. start builds four local entries with ids -1 to -4 and hands
 * them straight to showSeeks. loadSeeks fetches the server list from AppRepository and passes the
 * response data to the view on success. detachView clears the view, and every callback checks for
 * that, so results arriving afterwards are dropped.
 */
package cn.ixtatia.miya.android.ui.seek;

import base.lib.core.util.rx.MainThreadSchedulers;

import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.SeekBean;
import cn.ixtatia.miya.util.rx.ApiObserver;

import java.util.ArrayList;
import java.util.List;

public class SeekPresenter implements SeekContract.Presenter {

    private SeekContract.SeekView view;

    public SeekPresenter(SeekContract.SeekView view) {
        this.view = view;
    }

    /**
     * These ids must match the id switches in SeekFragment, which map -1 to -4 to their icons and
     * actions; only the share entry carries a subtitle.
     */
    private void loadDefaultSeeks() {
        List<SeekBean> list = new ArrayList<>();
        SeekBean card = new SeekBean();
        card.setName("我的卡片");
        card.setId(-1);
        list.add(card);
        SeekBean mood = new SeekBean();
        mood.setName("我的心情");
        mood.setId(-2);
        list.add(mood);
        SeekBean share = new SeekBean();
        share.setName("分享给朋友");
        share.setId(-3);
        share.setSubtitle("支持我们!");
        list.add(share);
        SeekBean about = new SeekBean();
        about.setName("关于我们");
        about.setId(-4);
        list.add(about);
        if (view != null) {
            view.showSeeks(list);
        }
    }

    /**
     * Success replaces the shown list with response.getData(); a failure leaves the list the view
     * already shows.
     */
    private void loadSeeks() {
        AppRepository.INSTANCE.getSeekList().compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseListResponse<SeekBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                    }

                    @Override
                    public void onSuccess(BaseListResponse<SeekBean> response) {
                        if (view != null) {
                            view.showSeeks(response.getData());
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void start() {
        loadDefaultSeeks();
    }
}
