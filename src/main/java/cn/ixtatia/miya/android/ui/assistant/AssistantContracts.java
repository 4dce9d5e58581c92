/*
 * Pairs a presenter that can be asked to refresh with a view that displays a list of items or a
 * text message.
 */
package cn.ixtatia.miya.android.ui.assistant;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;

import java.util.List;

public class AssistantContracts {

    interface Presenter extends BasePresenter{

        void refresh();

    }

    interface ListMessageView extends BaseView{

        void showList(List<Object> list);

        void showMessage(String s);
    }

}
