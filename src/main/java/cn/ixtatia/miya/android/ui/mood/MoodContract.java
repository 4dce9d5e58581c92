/*
 * Declares the mood page contract: the presenter loads older weeks on request, and the view takes
 * the resulting week fragments and also receives day picks.
 */
package cn.ixtatia.miya.android.ui.mood;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;

import java.util.List;

public class MoodContract {

    interface MoodPresenter extends BasePresenter {
        /**
         * 加载一页的数据，列表添加在最前
         */
        void loadWeeks();
    }

    interface MoodView extends BaseView, WeekVoMoodFragment.OnDayPickListener {

        /**
         * 显示新加载的若干周数据
         *
         * @param weeks 填充数据，按时间从早到晚排列
         */
        void showWeeks(List<WeekVoMoodFragment> weeks);

    }
}
