/*
 * Hosts the chapter list fragment for one book, whose id and type come from the launching intent.
 * It fetches the book, adjusts its chapter list by type and hands it to the fragment. A successful
 * fetch is cached unless the cached copy has the same chapters with the same update times; a
 * failed fetch falls back to the cached copy. A login event repeats the load, and a chapter click
 * opens the comic reader, a recommendation screen or the text reader.
 */
package com.prirenix.app000005.novelcatalog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.LoginEvent;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.comic.ComicReaderActivity;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.BookshelfHelper;
import com.prirenix.app000005.reader.ReaderActivity;
import com.prirenix.app000005.readthrough.ReadThroughRecommendActivity;

import de.greenrobot.event.EventBus;

import platform.http.result.HttpError;

import java.util.ArrayList;

public class NovelCatalogActivity extends BaseActivity implements NovelCatalogFragment.ChapterClickListener {

    private NovelCatalogFragment fragment;
    private String novelId;
    /**
     * Holds the plain novel type until loadNovel reads the intent. It decides both the chapter
     * list adjustment and which screen onChapterClick opens.
     */
    private int novelType = Novel.NovelType.Novel.type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.novel_catalog_activity);
        fragment = NovelCatalogFragment.newInstance(0, false, this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.novel_catalog_body_view, fragment);
        transaction.commit();

        // The load is posted as a later main-thread message instead of running inline, so it
        // starts after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadNovel();
            }
        });
        // Matched by the unregister in onDestroy, so login events reach only a live activity.
        EventBus.getDefault().register(this);
    }

    private void loadNovel() {
        // Clears the fragment first, so a reload shows no old chapters while fetching. If the
        // fetch then fails with no cache, the fragment keeps no book.
        fragment.setNovel((Novel) null);

        // Read on every call, so a reload triggered by login uses the same intent values.
        novelId = getIntent().getStringExtra("NOVEL_ID");
        novelType = getIntent().getIntExtra("NOVEL_TYPE", Novel.NovelType.Novel.type);

        BookshelfHelper.fetchNovel(this, novelId, new ApiCallback<Novel>() {

            @Override
            public void onStart() {
                super.onStart();
                NovelCatalogActivity.this.showLoading();
            }

            @Override
            public void onSuccess(@NonNull Novel novel) {
                // comics drop a trailing marker chapter, other books get an extra entry at the front
                if (novelType == Novel.NovelType.Comic.type) {
                    // The isEmpty check keeps the last-index lookup off an empty list.
                    if (!novel.catelogList.isEmpty() && novel.catelogList.get(novel.catelogList.size() - 1).order == 2147418114) {
                        novel.catelogList.remove(novel.catelogList.size() - 1);
                    }
                } else {
                    novel.catelogList.add(0, new Chapter(1, 2147418113));
                }
                fragment.setNovel(novel);
                hideLoading();

                // The cache is rewritten unless both lists are non-empty, equal in length and
                // equal in every updateTime. For example, 20 cached and 20 new chapters with
                // matching times return early, while 20 against 21, or one differing time, go on
                // to cacheNovel. The new list has already had the type adjustment above.
                Novel cachedNovel = BookshelfHelper.getCachedNovel(novelId);

                if (cachedNovel != null) {
                    ArrayList<Chapter> chapters = cachedNovel.catelogList;
                    ArrayList<Chapter> newChapters = novel.catelogList;


                    if (chapters == null || chapters.size() == 0) {
                        //do nothing
                    } else if (newChapters == null || newChapters.size() == 0) {
                        //do nothing
                    } else if (chapters.size() != newChapters.size()) {
                        //do nothing
                    } else {
                        boolean shouldContinue = false;
                        //比较updateTime
                        for (int i = 0; i < chapters.size(); i++) {
                            if (chapters.get(i).updateTime != newChapters.get(i).updateTime) {
                                shouldContinue = true;
                                break;
                            }
                        }
                        if (!shouldContinue) {
                            // Returning here skips only the cache write, because the fragment
                            // already holds the new book.
                            return;
                        }
                    }
                }

                //更新小说的cache
                BookshelfHelper.cacheNovel(novel);
            }

            @Override
            protected void onFailure(HttpError error) {
                super.onFailure(error);
                NovelCatalogActivity.this.hideLoading();
                // Cached chapters have their pay status text blanked before they are shown.
                Novel novel = BookshelfHelper.getCachedNovel(novelId);
                if (novel != null) {
                    for (Chapter chapter : novel.catelogList) {
                        chapter.payStatusText = "";
                    }
                    fragment.setNovel(novel);
                }
            }
        });
    }


    public void onEventMainThread(LoginEvent event) {
        // Reloads only when the event leaves the account logged in.
        if (AccountManager.getInstance().isLogin()) {
            loadNovel();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onChapterClick(Chapter chapter) {

        // Comics open by chapter order. Other books send kind 9 chapters to the recommendation
        // screen and the rest to the text reader with id and order extras.
        if (novelType == Novel.NovelType.Comic.type) {
            startActivity(ComicReaderActivity.createIntent(this, novelId, chapter.order));
        } else {
            if (chapter.kind == 9) {
                Intent intent = new Intent(this, ReadThroughRecommendActivity.class);
                intent.putExtra("NOVEL_ID", novelId);
                this.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("NOVEL_ID", novelId);
                intent.putExtra("CHAPTER_ORDER", chapter.order);
                intent.setClass(this, ReaderActivity.class);
                startActivity(intent);
            }
        }
    }
}
