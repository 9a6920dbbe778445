/*
 * Contract for presenters that attach to and detach from a view, start their work, and can be
 * registered as lifecycle observers.
 */
package platform.mediapicker.base.presenter;

import androidx.lifecycle.LifecycleObserver;

import platform.mediapicker.base.view.BaseView;

public interface IBasePresenter<V extends BaseView> extends LifecycleObserver {

    void attachView(V view);

    void detachView();

    void start();
}
