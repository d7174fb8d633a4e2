/*
 * Presenter base that holds its view weakly. getView returns null before attachView, after
 * detachView, or once the view has been collected, so callers must check the result.
 */
package cn.calvito.base.base.presenter;

import cn.calvito.base.base.view.BaseView;

import java.lang.ref.WeakReference;

public class Presenter<V extends BaseView> {

    private WeakReference<V> view;

    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    public void detachView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    public V getView() {
        if (view != null) {
            return view.get();
        }
        return null;
    }

}
