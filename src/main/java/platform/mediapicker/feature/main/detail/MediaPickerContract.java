/*
 * Sets out the contract between the media picker screen and its presenter. The view side receives
 * the loaded media list with its count and type, and toggles loading and empty states. The
 * presenter side binds the title, toolbar, count text and RecyclerView, and decides the
 * empty-state visibilities.
 */
package platform.mediapicker.feature.main.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import platform.mediapicker.base.presenter.BaseAbstractPresenter;
import platform.mediapicker.base.view.BaseView;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.constants.MediaPickerType;

interface MediaPickerContract {
    /**
     * The view is generic over its presenter type so a BaseView can be bound to a concrete
     * presenter.
     */
    interface View2<P extends BaseAbstractPresenter> extends BaseView<P> {

        /**
         * 显示数据
         */
        void showMediaList(List<MediaItem> mediaList, int mediaCount, MediaPickerType mediaType);

        /**
         * Shows the loading indicator when true and hides it when false.
         */
        void setLoadingVisible(boolean show);

        void showEmptyState();

        void hideEmptyState();
    }

    /**
     * Abstract so each picker variant provides the binding steps, while BaseAbstractPresenter
     * supplies the link to the view.
     */
    abstract class Presenter<V extends View2> extends BaseAbstractPresenter<V> {

        /**
         * 绑定Views
         */
        abstract void bindViews(Context context, View rootView, TextView tvTitle, View flTitle, RecyclerView rvList);

        /**
         * 设置title
         */
        abstract String getTitle(Context context);

        /**
         * 设置count
         */
        abstract void setCount(TextView textView, int count);

        /**
         * ActionBar
         */
        abstract void setupToolbar(FragmentActivity activity, Toolbar toolbar);

        /**
         * 初始化数据
         */
        abstract void bindRecyclerView(RecyclerView rvList, TextView tvTitle);

        /**
         * The empty view and the list each get their own visibility value. The title arrives as a
         * weak reference, which does not keep the TextView reachable, so implementations must
         * allow for it being cleared.
         */
        abstract void updateEmptyState(boolean isEmpty, int emptyVisibility
                , int listVisibility, WeakReference<TextView> tvTitle);
    }
}
