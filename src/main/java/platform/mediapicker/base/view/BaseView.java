/*
 * Minimal view contract through which a view receives its presenter.
 */
package platform.mediapicker.base.view;

import platform.mediapicker.base.presenter.IBasePresenter;

public interface BaseView<P extends IBasePresenter> {

    void setPresenter(P presenter);
}
