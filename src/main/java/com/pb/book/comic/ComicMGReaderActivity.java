/*
 * Reads a comic one chapter at a time. onCreate takes the novel id and chapter order from the
 * intent, registers on EventBus and calls loadChapter, whose response goes to showChapter.
 * showChapter either fills the images list behind ImageAdapter or, for a chapter that must be paid
 * for, hides the list and builds a single pay panel. The panels answer through events: a
 * NeedPayCheckEvent reloads the current chapter with purchase parameters, and a LoginEvent reloads
 * it plainly. After the first response, chapter and orderNum hold the chapter the server last
 * sent, and reloads and the previous/next buttons start from it.
 */
package com.pb.book.comic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.LoginEvent;
import com.pb.book.comic.event.NeedPayCheckEvent;
import com.pb.book.comic.holder.ComicNeedPayViewHolder;
import com.pb.book.comic.holder.ComicNotEnoughMoneyViewHolder;
import com.pb.book.comic.holder.ComicNotLoginViewHolder;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.reader.ColorSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.ResponseCallback;

/**
 * 漫画阅读：按章取漫画（novel_id、order_num），图片自上而下排成一列，底部可切上一章/下一章。
 * 需要购买的章节不显示图片而显示购买面板：未登录、余额不足或可以购买三种；
 * 购买面板点"继续阅读"后带 buy=1 重新取这一章（勾选时不再提醒消耗，同正文阅读）。
 */
public class ComicMGReaderActivity extends MGBaseActivity {

    public static class Extras {
        public static String orderNumKey() {
            return NOVEL_ORDER_NUM_KEY;
        }
    }

    /**
     * Builds the intent that onCreate reads back; a missing order is read as 0.
     */
    public static Intent createIntent(Context context, String novelId, int orderNum) {
        Intent intent = new Intent(context, ComicMGReaderActivity.class);
        intent.putExtra(NOVEL_ID_KEY, novelId);
        intent.putExtra(Extras.orderNumKey(), orderNum);
        return intent;
    }

    /** Colours of the pay panels on the comic page (white page, dark text). */
    private static final ColorSetting COLOR_SETTING = new ColorSetting(0xFFFFFFFF, 0xFFAAAAAA, 0xFF222222, 0xFF222222,
            0xFF444444, 0xFF999999, 0x19000000, 0x00000000, 0, 0xFF999999);

    private String novelId;
    private int orderNum;
    /**
     * Last chapter shown; it stays null until the first successful response, which is why the
     * chapter buttons check it.
     */
    private ComicChapter chapter;
    private final ArrayList<ComicChapter.ComicImage> images = new ArrayList<>();
    private final ImageAdapter adapter = new ImageAdapter();

    private TextView titleView;
    private ListView pageList;
    private FrameLayout payContainer;
    private TextView prevView;
    private TextView nextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_reader);
        novelId = getIntent().getStringExtra(NOVEL_ID_KEY);
        orderNum = getIntent().getIntExtra(Extras.orderNumKey(), 0);

        titleView = findViewById(R.id.common_title_bar_title_text_view);
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageList = findViewById(R.id.lv_comic_pages);
        pageList.setAdapter(adapter);
        payContainer = findViewById(R.id.fl_comic_pay);
        prevView = findViewById(R.id.tv_comic_prev);
        nextView = findViewById(R.id.tv_comic_next);
        prevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order of 0 or less means there is no previous chapter; showChapter also
                // disables the button in that case.
                if (chapter != null && chapter.before_order_num > 0) {
                    loadChapter(chapter.before_order_num, null);
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter != null && chapter.next_order_num > 0) {
                    loadChapter(chapter.next_order_num, null);
                }
            }
        });
        // Registered before the first load so pay and login events are caught for the whole life
        // of the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadChapter(orderNum, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Asks for chapter {@code order}; {@code buy} (when not null) are the purchase parameters. */
    private void loadChapter(int order, Map<String, String> buy) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        params.put("order_num", Integer.toString(order));
        if (buy != null) {
            // Purchase parameters are added last, so a key in buy would replace a novel_id or
            // order_num of the same name.
            params.putAll(buy);
        }
        showLoading();
        NovelCacheUtils.requestComicChapter(params, new ResponseCallback<ComicChapter>() {
            @Override
            public void onSuccess(ComicChapter data) {
                // A null body leaves the previous chapter on screen, and hideLoading still runs in
                // onFinish.
                if (data != null) {
                    showChapter(data);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Pairs with the showLoading above, so the spinner goes away on failure as well as
                // on success.
                hideLoading();
            }
        });
    }

    private void showChapter(ComicChapter data) {
        chapter = data;
        // The order is taken from the server's answer, so later purchase and login reloads ask for
        // the chapter that is actually shown.
        orderNum = data.order;
        titleView.setText(data.title);
        prevView.setEnabled(data.before_order_num > 0);
        nextView.setEnabled(data.next_order_num > 0);
        // The old panel and the old images are cleared before either branch runs, so a paid
        // chapter shows no pages and a free chapter shows no panel.
        payContainer.removeAllViews();
        images.clear();
        if (data.needPay == 1) {
            pageList.setVisibility(View.GONE);
            payContainer.setVisibility(View.VISIBLE);
            View panel;
            // The login panel is chosen when the server says the user is not logged in or when the
            // local account says so.
            if (data.loggedIn == 0 || !AccountManager.getInstance().isLoggedIn()) {
                ComicNotLoginViewHolder holder = new ComicNotLoginViewHolder(this, payContainer, COLOR_SETTING);
                holder.setData(data);
                panel = holder.getViewGroup();
            } else if (data.balance + data.coupon < data.actualPrice) {
                ComicNotEnoughMoneyViewHolder holder = new ComicNotEnoughMoneyViewHolder(this, payContainer, COLOR_SETTING);
                holder.setData(data);
                panel = holder.getViewGroup();
            } else {
                ComicNeedPayViewHolder holder = new ComicNeedPayViewHolder(this, payContainer, COLOR_SETTING);
                holder.setData(data);
                panel = holder.getViewGroup();
            }
            payContainer.addView(panel);
        } else {
            payContainer.setVisibility(View.GONE);
            pageList.setVisibility(View.VISIBLE);
            images.addAll(data.images);
            // Jumps back to the first picture so that a new chapter starts at its top.
            pageList.setSelection(0);
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(NeedPayCheckEvent event) {
        Map<String, String> buy = new HashMap<>();
        // A checked box sends consumption_remind 0 and an unchecked one sends 1; buy=1 asks the
        // server to buy the chapter in the same request.
        buy.put("consumption_remind", event.checked ? "0" : "1");
        buy.put("buy", "1");
        loadChapter(orderNum, buy);
    }

    public void onEventMainThread(LoginEvent event) {
        // After a login, only a chapter that was blocked by payment is fetched again; a free
        // chapter is left as it is.
        if (chapter != null && chapter.needPay == 1) {
            loadChapter(orderNum, null);
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ComicMGReaderActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            ComicChapter.ComicImage image = images.get(position);
            int width = ScreenUtils.getScreenWidth(ComicMGReaderActivity.this);
            // The height keeps the picture's aspect ratio at screen width. An 800x1200 image on a
            // 1080-pixel screen gets 1080*1200/800 = 1620 pixels. A width of 0 or less falls back
            // to WRAP_CONTENT instead of dividing by it.
            int height = image.width > 0 ? width * image.height / image.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            if (!TextUtils.isEmpty(image.imageUrl)) {
                ImageLoader.display(imageView, image.imageUrl);
            }
            return imageView;
        }
    }
}
