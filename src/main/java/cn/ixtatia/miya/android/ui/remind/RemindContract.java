package cn.ixtatia.miya.android.ui.remind;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;
import cn.ixtatia.miya.data.bean.local.RemindVO;

import java.util.List;

/**
 * miya 记事表
 */
public class RemindContract {

    /**
     * setEndTime only stages a time. submit either saves the staged remind or deletes the active
     * one.
     */
    interface RemindPresenter extends BasePresenter {

        void setEndTime(Long endTime);

        /**
         * 添加/删除记事
         *
         * @param name remind title
         */
        void submit(String name);

        /**
         * query remind info
         */
        void refresh();

        /**
         * clear all history
         */
        void clearHistory();
    }

    /**
     * showRemind accepts null, meaning no active remind.
     */
    interface RemindView extends BaseView {

        /**
         * show current remind
         *
         * @param remind current remind
         */
        void showRemind(RemindVO remind);

        /**
         * show history list
         *
         * @param items history items
         */
        void showHistory(List<RemindVO> items);
    }
}
