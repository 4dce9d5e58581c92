/*
 * Screen side of the presenter contract, implemented by BaseActivity and BaseFragment.
 */
package cn.ixtatia.base.ui.base;

/**
 * What a presenter may ask of any screen.
 */
public interface BaseView {

    void showToast(int resId);

    void showMessage(String message);

    void showLoading();

    void hideLoading();
}
