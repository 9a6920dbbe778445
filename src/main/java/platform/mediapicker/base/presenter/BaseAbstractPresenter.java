/*
 * Keeps the attached view only through a weak reference, so the presenter does not keep the view
 * alive; detachView runs release() before clearing the reference, and isReleased reports true when
 * no view was attached, after detach, or once the view is collected.
 */
package platform.mediapicker.base.presenter;

import java.lang.ref.WeakReference;

import platform.mediapicker.base.view.BaseView;

public abstract class BaseAbstractPresenter<V extends BaseView> implements IBasePresenter<V> {

    protected WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        release();
        if (viewRef != null) {
            viewRef.clear();
        }
    }

    /**
     * Presenters here load when their view asks (bindRecyclerView, bindPreviewList): nothing runs on start.
     */
    @Override
    public void start() {
    }

    /**
     * 释放资源，detachView 时调用；子类释放自己持有的东西
     */
    public void release() {
    }

    public boolean isReleased() {
        return viewRef == null || viewRef.get() == null;
    }
}
