/*
 * Ties a presenter to the fragment's lifecycle: onCreate takes it from providePresenter, attaches
 * this fragment as its view when it implements BaseView, and registers it as a lifecycle observer;
 * onViewCreated then calls onDataReady, and onDestroy undoes the setup after releaseResources.
 */
package platform.mediapicker.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import platform.mediapicker.base.presenter.IBasePresenter;
import platform.mediapicker.base.view.BaseView;

/**
 * 带 Presenter 的页面：onCreate 时创建并绑定 Presenter，onDestroy 时释放
 */
public abstract class BasePresenterFragment extends Fragment {

    protected IBasePresenter presenter;

    /**
     * 页面把结果交给宿主（Activity 或父 Fragment）
     */
    public interface FragmentCallback {
        void onFragmentResult(Fragment fragment, Bundle result);
    }

    protected abstract IBasePresenter providePresenter();

    /**
     * 视图建好、Presenter 已绑定
     */
    protected abstract void onDataReady();

    /**
     * 页面销毁时释放自己持有的资源
     */
    protected void releaseResources() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = providePresenter();
        if (presenter != null) {
            // A fragment that is not a BaseView still feeds lifecycle events to the presenter, but
            // no view is attached.
            if (this instanceof BaseView) {
                presenter.attachView((BaseView) this);
            }
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onDataReady();
    }

    @Override
    public void onDestroy() {
        // Runs before the presenter is detached, so subclass cleanup can still reach it.
        releaseResources();
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
            presenter.detachView();
        }
        super.onDestroy();
    }
}
