/*
 * View contract for preview screens, giving a presenter a Context and the Fragment it uses to
 * scope shared ViewModels.
 */
package platform.mediapicker.base.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

import platform.mediapicker.base.presenter.BasePreviewPresenter;

public interface BasePreviewView<P extends BasePreviewPresenter> extends BaseView<P>{

    Context getContext2();

    Fragment getFragment();
}
