/*
 * Robolectric tests of SeekPresenter against a recording view. start on an attached presenter
 * shows the list once, and after detachView it shows nothing. The presenter and the view share
 * only the calls made through SeekContract.SeekView.
 */
package cn.ixtatia.miya.android.ui.seek;

import static org.junit.Assert.assertEquals;

import cn.ixtatia.miya.data.bean.SeekBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekPresenterTest {

    /**
     * A fake view that keeps every list passed to showSeeks and ignores the other calls.
     */
    static class View implements SeekContract.SeekView {
        final List<List<SeekBean>> shown = new ArrayList<>();

        @Override
        public void showSeeks(List<SeekBean> seeks) {
            shown.add(seeks);
        }

        @Override
        public void showToast(int resId) {
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    }

    @Test
    public void anAttachedPresenterCallsItsView() {
        View view = new View();
        new SeekPresenter(view).start();

        assertEquals(1, view.shown.size());
        // One call with four entries, which is the list that start produces.
        assertEquals(4, view.shown.get(0).size());
    }

    @Test
    public void aDetachedPresenterNoLongerCallsItsView() {
        View view = new View();
        SeekPresenter presenter = new SeekPresenter(view);

        // Detaching before start must stop every call to the view.
        presenter.detachView();
        presenter.start();

        assertEquals(0, view.shown.size());
    }
}
