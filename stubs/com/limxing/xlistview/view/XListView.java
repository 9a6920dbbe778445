// Stand-in for XListView (com.limxing.xlistview, not on Maven Central): a ListView with a
// pull-to-refresh header (always the first row, as in the library) and a load-more footer.
// Pulling down at the top, or autoRefresh, calls onRefresh; reaching the end of the list or
// tapping the footer calls onLoadMore; stopRefresh and stopLoadMore end either state.
package com.limxing.xlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;

    private LinearLayout headerView;
    private LinearLayout headerContent;
    private TextView headerTimeText;
    private TextView footerText;
    private float downY = -1;
    private int touchSlop;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        touchSlop = pad * 5;

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER_HORIZONTAL);
        headerContent.setPadding(pad, pad, pad, pad);
        headerContent.setVisibility(View.GONE);
        TextView headerText = new TextView(context);
        headerText.setText("正在刷新...");
        headerContent.addView(headerText);
        headerTimeText = new TextView(context);
        headerTimeText.setVisibility(View.GONE);
        headerContent.addView(headerTimeText);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addHeaderView(headerView, null, false);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setText("查看更多");
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerText, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                        && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            headerContent.setVisibility(View.GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loading = false;
        }
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** The second line of the refresh header (e.g. the time of the last refresh). */
    public void setHeaderText(String text) {
        headerTimeText.setText(text);
        headerTimeText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Shows the refresh header and asks the listener to refresh, as a pull would. */
    public void autoRefresh() {
        startRefresh();
    }

    public void stopRefresh(boolean success) {
        if (refreshing) {
            refreshing = false;
            headerContent.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerText.setText("查看更多");
        }
    }

    private void startRefresh() {
        if (!pullRefreshEnabled || refreshing) {
            return;
        }
        refreshing = true;
        headerContent.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlike the library, whose header grows with the finger and refreshes on release
                // only once pulled past its own height, this stub shows no drag. It refreshes on
                // release after a downward move of more than touchSlop (five times 12dp, so 60dp)
                // while the list's top row is fully at the top.
                if (downY >= 0 && ev.getAction() == MotionEvent.ACTION_UP
                        && ev.getRawY() - downY > touchSlop && getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
