/*
 * Shows a novel or comic catalog in a NovelCatalogFragment and opens the matching reader for a
 * chosen chapter. onCreate installs the fragment and posts loadNovel to the main looper. loadNovel
 * reads NOVEL_ID and NOVEL_TYPE from the intent, fetches detail through NovelCacheUtils, adjusts
 * the chapter list by type, hands it to the fragment and refreshes the catalog cache. When the
 * request fails, the cached catalog is shown with payment text blanked. A user-info event reloads
 * the catalog while logged in, and the fragment reports choices through onChapterSelected.
 */
package com.pb.book.novelcatalog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.UserInfoContentHolder;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.bean.Novel.NovelType;
import com.pb.book.comic.ComicMGReaderActivity;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.reader.MGReaderActivity;
import com.pb.book.readthrough.MGReadThroughRecommendActivity;

import de.greenrobot.event.EventBus;
import platform.http.error.HttpError;

import java.util.ArrayList;

public class MGNovelCatalogActivity extends MGBaseActivity implements NovelCatalogFragment.ChapterSelectListener {

    private NovelCatalogFragment catalogFragment;
    /**
     * Defaults to the novel type; loadNovel overwrites it from the intent and onChapterSelected
     * branches on it.
     */
    private int novelType = NovelType.Novel.type;
    private String novelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_catalog_activity);

        catalogFragment = NovelCatalogFragment.newInstance(0,false,this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.novel_catalog_body_view,catalogFragment);
        transaction.commit();

        // Posting runs the first load on a later main-looper message instead of inside onCreate;
        // the EventBus registration that follows is undone in onDestroy.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadNovel();
            }
        });
        EventBus.getDefault().register(this);
    }

    private void loadNovel() {
        // The fragment is cleared first, so a reload does not keep showing the old list; if the
        // request then fails with no cache, it stays empty.
        catalogFragment.setNovel(null);
        novelId = getIntent().getStringExtra("NOVEL_ID");
        novelType = getIntent().getIntExtra("NOVEL_TYPE", NovelType.Novel.type);
        NovelCacheUtils.loadNovelDetail(this, novelId, false,new ResponseCallback<Novel>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(Novel novel) {
                // Comics drop a trailing entry whose order is 2147418114, while other types get a
                // Chapter(1, 2147418113) inserted at index 0, so the fragment and the cache both
                // receive the adjusted list.
                if (novelType == NovelType.Comic.type) {
                    if (!novel.catelogList.isEmpty()
                            && novel.catelogList.get(novel.catelogList.size() - 1).order == 2147418114) {
                        novel.catelogList.remove(novel.catelogList.size()-1);
                    }
                }else {
                    novel.catelogList.add(0,new Chapter(1,2147418113));
                }
                catalogFragment.setNovel(novel);
                hideLoading();
                // 判断是否需要更新缓存数据
                Novel novelCache = NovelCacheUtils.loadCatalogCache(novelId);
                ArrayList<Chapter> chapterList = novelCache != null ? novelCache.catelogList : null;
                ArrayList<Chapter> remoteChapterList = novel.catelogList;
                boolean containsDiff = false;
                // The cache is rewritten unless both lists are non-empty, equal in size and equal
                // in updateTime at every index. Example: 20 cached against 21 remote skips the
                // loop and saves; 20 against 20 with one changed updateTime breaks out and saves;
                // 20 identical returns early.
                if (chapterList != null && chapterList.size() != 0
                        && remoteChapterList != null && remoteChapterList.size() != 0 && chapterList.size() == remoteChapterList.size()) {
                    for (int i = 0; i < chapterList.size(); i++) {
                        if (chapterList.get(i).updateTime != remoteChapterList.get(i).updateTime) {
                            containsDiff = true;
                            break;
                        }
                    }
                    if (!containsDiff) {
                        return;
                    }
                }
                // 更新缓存
                NovelCacheUtils.saveCatalog(novel);
            }

            @Override
            protected void onFailure(HttpError error) {
                super.onFailure(error);
                hideLoading();

                // 拿不到章节购买信息时,显示上次的章节列表,章节购买信息不显示
                Novel novelCache = NovelCacheUtils.loadCatalogCache(novelId);
                if (novelCache != null) {
                    // Purchase state could not be fetched, so each cached chapter's payStatusText
                    // is blanked before display.
                    for (Chapter chapter:novelCache.catelogList) {
                        chapter.payStatusText = "";
                    }
                    catalogFragment.setNovel(novelCache);
                }
            }
        });
    }

    // 监听用户信息更新事件,拉取购买记录,目录刷新购买状态
    public void onEventMainThread(UserInfoContentHolder event) {
        // Reloading refetches the detail, which refreshes purchase status in the catalog; events
        // while logged out are ignored.
        if (AccountManager.getInstance().isLoggedIn()) {
            loadNovel();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        if (novelType == NovelType.Comic.type) {
            startActivity(ComicMGReaderActivity.createIntent(this, novelId, chapter.order));
        } else {// 小说
            // For non-comics, kind 9 opens the read-through recommendation screen with only the
            // novel id, and any other kind opens the reader at the chapter's order.
            if (chapter.kind == 9) {
                Intent intent = new Intent(this,MGReadThroughRecommendActivity.class);
                intent.putExtra("NOVEL_ID",novelId);
                startActivity(intent);
            } else {// 章节
                Intent intent = new Intent();
                intent.putExtra("NOVEL_ID",novelId);
                intent.putExtra("CHAPTER_ORDER",chapter.order);
                intent.setClass(this, MGReaderActivity.class);
                startActivity(intent);
            }
        }
    }

    private void resetState() {
    }
}
