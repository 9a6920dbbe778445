package com.prirenix.app000005.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.share.ShareManager;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.BookshelfHelper;
import com.prirenix.app000005.common.utils.DialogUtils;
import com.prirenix.app000005.common.utils.NetworkUtils;
import com.prirenix.app000005.common.utils.StandardDialog;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.personalcenter.LoginActivity;
import com.prirenix.app000005.reader.event.ChapterPayStatusEvent;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.d;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback3;
import platform.http.callback.ObjectCallback;
import platform.http.error.HttpError;
import platform.http.error.ServerError;

public class AudioBookActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,d
{
    public static final String EXTRA_FROM_CONTROLLER = "FROM_CONTROLLER";

    private static final int REQUEST_CODE_LOGIN = 10001;
    private static final int REQUEST_CODE_RECHARGE = 10002;
    private static final int REQUEST_CODE_PAYMENT = 10003;
    private static final int REQUEST_CODE_LOGIN_FOR_BOOKSHELF = 10004;

    private RecyclerView recyclerView;
    private AudioBookAdapter adapter;

    private RecyclerView tocRecyclerView;
    private AudioBookTableOfContentsAdapter tocAdapter;

    private TextView tocJiTextView;
    private CompoundButton tocSortCheckBox;

    private View titleBar;
    private View titleBarLeftButton;
    private View titleBarRightButton;
    private View titleBarDivider;

    private ViewGroup loadFailedView;
    private ViewGroup moreMenuView;
    private ViewGroup tocView;

    private TextView subscribeMenuItem;
    private View moreMenuDivider;
    private TextView shareMenuItem;

    private j refreshLayout;

    String novelId;

    String orderNum;

    Novel novel;

    private boolean fromController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.novelId = getIntent().getStringExtra("NOVEL_ID");
        this.orderNum = getIntent().getStringExtra("NOVEL_ORDER_NUM");
        this.fromController = getIntent().getBooleanExtra(EXTRA_FROM_CONTROLLER, false);

        final AudioPlayerManager manager = AudioPlayerManager.getInstance();
        if(manager.getNovel()!=null && manager.getNovel().id!=null && !manager.getNovel().id.equals(this.novelId))
        {
            manager.stop();
        }

        this.setContentView(R.layout.audio_book_activity);

        this.titleBar = this.findViewById(R.id.title_bar);

        this.titleBarLeftButton = this.findViewById(R.id.title_bar_left_button);
        this.titleBarLeftButton.setOnClickListener(this);

        this.titleBarRightButton = this.findViewById(R.id.title_bar_right_button);
        this.titleBarRightButton.setOnClickListener(this);

        this.titleBarDivider = this.findViewById(R.id.title_bar_divider);

        this.moreMenuView = this.findViewById(R.id.more_menu_view_group);
        this.moreMenuView.setOnClickListener(this);

        this.subscribeMenuItem = this.findViewById(R.id.subscribe_menu_item);
        this.subscribeMenuItem.setOnClickListener(this);

        this.moreMenuDivider = this.findViewById(R.id.more_menu_view_group_divider_1);

        this.shareMenuItem = this.findViewById(R.id.share_menu_item);
        this.shareMenuItem.setOnClickListener(this);

        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new AudioBookAdapter(this);
        this.recyclerView.setAdapter(this.adapter);

        this.refreshLayout = (j) this.findViewById(R.id.refresh_layout);
        this.refreshLayout.c(false);
        this.refreshLayout.b(false);

        this.tocView = this.findViewById(R.id.table_of_contents_view_group);
        this.findViewById(R.id.table_of_contents_dismiss_button).setOnClickListener(this);

        this.tocJiTextView = this.findViewById(R.id.table_of_contents_ji_text_view);

        this.tocSortCheckBox = this.findViewById(R.id.table_of_contents_sort_check_box);
        this.tocSortCheckBox.setOnCheckedChangeListener(this);

        this.tocRecyclerView = this.findViewById(R.id.table_of_contents_recycler_view);
        this.tocRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));

        this.tocAdapter = new AudioBookTableOfContentsAdapter(this);
        this.tocRecyclerView.setAdapter(tocAdapter);

        this.loadFailedView = this.findViewById(R.id.load_failed_view_group);
        this.findViewById(R.id.title_bar_left_button_2).setOnClickListener(this);
        this.findViewById(R.id.reload_button).setOnClickListener(this);

        this.loadNovel();

        MobclickAgent.onEvent(this,"Audio_Book_Enter");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        this.confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
        {
            return;
        }

        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        if(manager.getNovel()==null || manager.getChapter()==null)
        {
            return;
        }

        if (
            requestCode == AudioBookActivity.REQUEST_CODE_LOGIN ||
            requestCode == AudioBookActivity.REQUEST_CODE_RECHARGE ||
            requestCode == AudioBookActivity.REQUEST_CODE_PAYMENT
        )
        {
            int autoBuy = 0;
            int autoScribe = 1;
            if (requestCode == AudioBookActivity.REQUEST_CODE_PAYMENT)
            {
                autoBuy = 1;
                autoScribe = data.getIntExtra("auto_scribe", 1);
            }

            this.startPlayback(manager.getNovel(), ""+manager.getChapter().order, 0, autoBuy, autoScribe);
        }

        if (
            requestCode == AudioBookActivity.REQUEST_CODE_LOGIN_FOR_BOOKSHELF
        )
        {
            if (AccountManager.getInstance().isLoggedIn())
            {
                this.addToBookshelf();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.more_menu_view_group:
            {
                this.moreMenuView.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.subscribe_menu_item:
            {
                final AudioPlayerManager manager = AudioPlayerManager.getInstance();
                if(manager.getNovel()==null || manager.getChapter()==null)
                {
                    break;
                }
                Map<String,String> params=new HashMap<>();
                params.put("novel_id", manager.getNovel().id);
                if(manager.getChapter().consumption_remind==0){
                    params.put("consumption_remind",String.valueOf(1));
                }else{
                    params.put("consumption_remind",String.valueOf(0));
                }
                new ApiRequest("").request(params, new HttpCallback3()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (AudioBookActivity.this.novel != null)
                        {
                            if(manager.getChapter().consumption_remind==0){
                                ToastUtils.show("已关闭自动订阅");
                                AudioBookActivity.this.subscribeMenuItem.setText("开启自动订阅");
                                manager.getChapter().consumption_remind=1 ;
                            }else{
                                ToastUtils.show("已开启自动订阅");
                                AudioBookActivity.this.subscribeMenuItem.setText("关闭自动订阅");
                                manager.getChapter().consumption_remind=0;
                            }
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                    }
                });
                break;
            }

            case R.id.share_menu_item:
            {
                if (this.novel != null && this.novel.shareInformation != null)
                {
                    ShareManager.getInstance().share(
                            this,
                            this.novel.shareInformation.title,
                            this.novel.shareInformation.content,
                            this.novel.shareInformation.linkUrl,
                            this.novel.shareInformation.imageUrl
                    );
                    this.moreMenuView.setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(this,"Audio_Share_Count");
                }
                break;
            }

            case R.id.title_bar_left_button:
            {
                this.confirmExit();
                break;
            }

            case R.id.title_bar_right_button:
            {
                // 当前播放的章节
               Chapter atomChapter= AudioPlayerManager.getInstance().getChapter();

                if(AccountManager.getInstance().isLoggedIn() && atomChapter!=null) {
                    this.subscribeMenuItem.setText(atomChapter.consumption_remind==1? "开启自动订阅":"关闭自动订阅");
                    this.subscribeMenuItem.setVisibility(View.VISIBLE);
                    this.moreMenuDivider.setVisibility(View.VISIBLE);
                }else{
                    this.subscribeMenuItem.setVisibility(View.GONE);
                    this.moreMenuDivider.setVisibility(View.GONE);
                }
                this.moreMenuView.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.table_of_contents_dismiss_button:
            {
                this.tocView.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.reload_button:
            {
                this.loadNovel();
                break;
            }

            case R.id.title_bar_left_button_2:
            {
                this.finish();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView.getId() == R.id.table_of_contents_sort_check_box)
        {
            buttonView.setText(isChecked ? "" : "");
            AudioBookActivity.this.tocAdapter.setAscending(!isChecked);
            tocRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public boolean showsAudioController()
    {
        return false;
    }

    @Override
    protected boolean usesImmersiveStatusBar()
    {
        return true;
    }

    @Override
    public boolean allowsPopup()
    {
        return false;
    }

    @Override
    public void a(@NonNull j refreshLayout)
    {
        refreshLayout.c();
    }

    void showTableOfContents()
    {
        this.tocView.setVisibility(View.VISIBLE);
        this.tocRecyclerView.scrollToPosition(this.tocAdapter.getCurrentPosition());
    }

    private void loadNovel()
    {
        //请求小说信息
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        new ApiRequest("").requestObject(params, new ObjectCallback<Novel>() {
            @Override
            public void onResponse(@NonNull Novel loadedNovel) {
                AudioBookActivity.this.loadFailedView.setVisibility(View.INVISIBLE);
                loadedNovel.id = AudioBookActivity.this.novelId;
                AudioBookActivity.this.novel = loadedNovel;
                // 从服务器请求章节内容
                Map<String, String> params = new HashMap<>();
                params.put("novel_id", AudioBookActivity.this.novelId);
                params.put("order_num", !TextUtils.isEmpty(AudioBookActivity.this.orderNum) ? AudioBookActivity.this.orderNum : "");
                new ApiRequest("").requestObject(params, new ObjectCallback<Chapter>() {
                    @Override
                    public void onResponse(@NonNull Chapter result) {
                        AudioBookActivity.this.adapter.setData(loadedNovel, result);

                        if (fromController)
                        {
                            return;
                        }

                        AudioPlayerManager manager = AudioPlayerManager.getInstance();
                        if (manager.getNovel()!=null && manager.getNovel().id != null && manager.getNovel().id.equals(AudioBookActivity.this.novelId))
                        {
                            return;
                        }

                        Novel noveTemp= BookshelfHelper.findNovel(AudioBookActivity.this.novelId);
                        if (noveTemp!=null)
                        {
                            startPlayback(loadedNovel, ""+noveTemp.lastReadChapterOrder, noveTemp.lastReadPage, 0, 1);
                        }
                        else
                        {
                            startPlayback(loadedNovel, ""+result.order, 0, 0, 1);
                        }

                        if(!NetworkUtils.getNetworkType().equals("WIFI")){
                            ToastUtils.show("");
                        }
                    }


                });
            }

            @Override
            protected void onError(HttpError error) {
                super.onError(error);
                AudioBookActivity.this.loadFailedView.setVisibility(View.VISIBLE);
            }
        });
        BookshelfHelper.loadCatalog(AudioBookActivity.this, novelId, new ApiCallback<Novel>(){
            @Override
            public void onResult(@NonNull Novel novel) {
                if(novel.catelogList.size()>0){
                    if(novel.catelogList.get(novel.catelogList.size()-1).title.equals("")){
                        novel.catelogList.remove(novel.catelogList.size()-1);
                    }
                }
                AudioBookActivity.this.tocJiTextView.setText(""+novel.catelogList.size()+"");
                AudioBookActivity.this.tocAdapter.setChapters(novel.catelogList);
            }
        });
    }

    public void showChapter(Novel novel, Chapter chapter)
    {
        this.adapter.setData(novel, chapter);

        this.tocView.setVisibility(View.INVISIBLE);

        this.startPlayback(novel, ""+chapter.order, 0, 0, 1);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AudioPlayerManager.ChapterLoadedEvent event)
    {
        EventBus.getDefault().h(event);

        Chapter chapter = AudioPlayerManager.getInstance().getChapter();

        if (chapter.needLoginOrRecharge == 1)
        {
            if (chapter.loggedIn == 0)
            {
                Intent intent = new Intent(this, AudioBookLoginRequiredActivity.class);
                this.startActivityForResult(intent, AudioBookActivity.REQUEST_CODE_LOGIN);
            }
            else
            {
                Intent intent = new Intent(this, AudioBookRechargeRequiredActivity.class);
                intent.putExtra("title", chapter.title);
                intent.putExtra("price", chapter.actualPrice+"");
                intent.putExtra("balance", chapter.balance+"");
                this.startActivityForResult(intent, AudioBookActivity.REQUEST_CODE_RECHARGE);
            }
        }
        else if(chapter.show_consumption_remind == 1)
        {
            Intent intent = new Intent(this, AudioBookPaymentRequiredActivity.class);
            intent.putExtra("title", chapter.title);
            intent.putExtra("price", chapter.actualPrice+"");
            intent.putExtra("balance", chapter.balance+"");
            this.startActivityForResult(intent, AudioBookActivity.REQUEST_CODE_PAYMENT);
        }
    }

    public void onEventMainThread(ChapterPayStatusEvent event)
    {
        if(this.tocAdapter.getChapters()!=null)
        {
            for (Chapter chapter : this.tocAdapter.getChapters())
            {
                if (chapter.order == event.chapterOrder)
                {
                    chapter.payStatusText = event.payStatusText;
                    break;
                }
            }
        }

        this.tocAdapter.notifyDataSetChanged();
    }

    private void startPlayback(Novel novel, String orderNum, int startPosition, int autoBuy, int autoScribe)
    {
        AudioPlayerManager.getInstance().play(this,novel, orderNum, startPosition, autoBuy, autoScribe);
    }

    private void addToBookshelf()
    {
        if (!AccountManager.getInstance().isLoggedIn())
        {
            // login
            Intent intent = new Intent();
            intent.setClass(AudioBookActivity.this, LoginActivity.class);
            this.startActivityForResult(intent, REQUEST_CODE_LOGIN_FOR_BOOKSHELF);
            return;
        }

        if (this.novel == null)
        {
            return;
        }

        BookshelfHelper.addToBookshelf(this.novel.id, new HttpCallback3()
        {

            @Override
            protected void onServerError(ServerError error)
            {
                if (error.code == 20004)
                {
                    ToastUtils.show("");
                }
            }

            @Override
            public void onSuccess()
            {
                ToastUtils.show("");
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                AudioBookActivity.this.finish();
            }
        });
    }

    private void confirmExit()
    {
        if (this.novel == null || this.novel.inBookshelf == 1)
        {
            this.finish();
            return;
        }
        final StandardDialog dialog = DialogUtils.showStandardDialog(this);
        dialog.setMessage("喜欢就加入书架吧");
        dialog.setNegativeButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AudioBookActivity.this.finish();
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AudioBookActivity.this.addToBookshelf();
                dialog.dismiss();
            }
        });
    }
}
