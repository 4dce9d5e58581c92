/*
 * Contract every presenter shares with the screen that owns it.
 */
package cn.ixtatia.base.ui.base;

/**
 * A presenter drops its view in detachView; results that arrive later no longer reach the view.
 */
public interface BasePresenter {

    void detachView();
}
