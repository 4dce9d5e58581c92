/*
 * Pairs the presenter and view of the seek screen: start begins loading entries, and the presenter
 * later hands the resulting list to showSeeks.
 */
package cn.ixtatia.miya.android.ui.seek;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;
import cn.ixtatia.miya.data.bean.SeekBean;

import java.util.List;

public class SeekContract {

    interface Presenter extends BasePresenter {

        /**
         * 开启预加载
         */
        void start();
    }

    interface SeekView extends BaseView {

        /**
         * 显示功能列表
         *
         * @param seeks
         */
        void showSeeks(List<SeekBean> seeks);

    }
}
