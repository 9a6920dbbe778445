package com.pb.book.ggogu;

import com.alibaba.fastjson.JSON;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.reader.PageEntry;
import com.pb.book.reader.event.ChapterTurnEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.error.HttpError;

class ChapterManager {
    private static ChapterManager instance;
    public Chapter currentChapter;
    public int chapterIndex = 0;
    private boolean isLoading;
    public Novel novel;
    public int paragraphIndex = 0;
    public int sentenceIndex = 0;

    public static ChapterManager getInstance() {
        if (instance == null) {
            synchronized (ChapterManager.class) {
                if (instance == null) {
                    instance = new ChapterManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        this.chapterIndex = 0;
        this.paragraphIndex = 0;
        this.sentenceIndex = 0;
        this.currentChapter = null;
        this.novel = null;
    }

    public void open(Novel novel, int index, ArrayList<PageEntry> pages) {
        this.novel = novel;
        this.currentChapter = novel.cachedChapterContents.get(index);
        if (this.currentChapter != null) {
            this.chapterIndex = index;
            if (pages != null && pages.size() > 0) {
                prepareChapter(this.currentChapter);
                this.paragraphIndex = pages.get(0).paragraphIndex;
                this.sentenceIndex = findSentenceIndex(this.paragraphIndex, pages.get(0).startIndex);
            }
        }
    }

    private int findSentenceIndex(int paragraph, int position) {
        try {
            ArrayList<Sentence> sentences = this.currentChapter.handledSentences.get(paragraph);
            for (int i = 0; i < sentences.size(); i++) {
                Sentence sentence = sentences.get(i);
                if (position < sentence.end && position >= sentence.index) {
                    return i;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void onSentenceChanged(int i) {
        if (this.isLoading) {
        }
    }

    public void onPageEnd() {
        if (this.isLoading) {
        }
    }

    public void skipParagraphs(int i) {
        if (!this.isLoading) {
            while (i > 0) {
                i--;
            }
        }
    }

    public void onPause() {
        if (this.isLoading) {
        }
    }

    public void moveToNextChapter(final int i) {
        try {
            int nextOrderNum = this.novel.cachedChapterContents.get(this.chapterIndex).next_order_num;
            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_NEXT, nextOrderNum));
            if (nextOrderNum >= 0) {
                this.chapterIndex = nextOrderNum;
                this.paragraphIndex = 0;
                this.sentenceIndex = -1;
                if (this.novel.cachedChapterContents.get(this.chapterIndex) != null) {
                    this.currentChapter = this.novel.cachedChapterContents.get(this.chapterIndex);
                    prepareChapter(this.currentChapter);
                    this.currentChapter.kind = getChapterKind(this.currentChapter);
                    skipParagraphs(i);
                    return;
                }
                loadChapter(this.chapterIndex, new ResponseCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter chapter) {
                        ChapterManager.this.currentChapter = ChapterManager.this.novel.cachedChapterContents.get(ChapterManager.this.chapterIndex);
                        ChapterManager.this.currentChapter.kind = ChapterManager.this.getChapterKind(chapter);
                        ChapterManager.this.skipParagraphs(i);
                    }
                });
                return;
            }
            this.chapterIndex = 2147418114;
            this.paragraphIndex = 0;
            this.sentenceIndex = -1;
            this.currentChapter = this.novel.catelogList.get(this.novel.catelogList.size() - 1);
            SpeechManager.getInstance().onLastChapter();
        } catch (Exception ignored) {
        }
    }

    private int getChapterKind(Chapter chapter) {
        if (chapter.needLoginOrRecharge != 1) {
            return chapter.show_consumption_remind == 1 ? 7 : 0;
        }
        return chapter.loggedIn == 0 ? 5 : 6;
    }

    private void loadChapter(final int orderNum, final ResponseCallback<Chapter> responseCallback) {
        if (NovelCacheUtils.isChapterCached(this.novel.id, Integer.toString(orderNum))) {
            this.isLoading = false;
            Chapter cachedChapter = NovelCacheUtils.loadChapterCache(this.novel.id, Integer.toString(orderNum));
            if (this.novel != null && cachedChapter != null) {
                prepareChapter(cachedChapter);
                this.novel.cachedChapterContents.put(orderNum, cachedChapter);
                responseCallback.onSuccess(cachedChapter);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", this.novel.id);
        params.put("preload", "0");
        params.put("order_num", Integer.toString(orderNum));
        NovelCacheUtils.requestChapter(params, new ResponseCallback<Chapter>() {
            @Override
            public void onStart() {
                super.onStart();
                ChapterManager.this.isLoading = true;
            }

            @Override
            public void onSuccess(Chapter chapter) {
                ChapterManager.this.isLoading = false;
                if (ChapterManager.this.novel != null) {
                    if (chapter.can_cache == 1) {
                        NovelCacheUtils.saveChapterCache(ChapterManager.this.novel.id, Integer.toString(orderNum), JSON.toJSONString(chapter));
                    }
                    ChapterManager.this.prepareChapter(chapter);
                    ChapterManager.this.novel.cachedChapterContents.put(orderNum, chapter);
                    responseCallback.onSuccess(chapter);
                }
            }

            @Override
            protected void onFailure(HttpError error) {
                ChapterManager.this.isLoading = false;
                SpeechManager.getInstance().showError();
            }
        });
    }

    public PlayPositionHolder getCurrentPosition() {
        try {
            PlayPositionHolder positionInfo = new PlayPositionHolder();
            positionInfo.kind = this.currentChapter.kind;
            positionInfo.chapterIndex = this.chapterIndex;
            positionInfo.paragraphIndex = this.paragraphIndex;
            positionInfo.sentenceIndex = this.sentenceIndex;
            positionInfo.sentence = this.currentChapter.handledSentences.get(this.paragraphIndex).get(this.sentenceIndex);
            return positionInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCurrentSentence() {
        try {
            Sentence sentence = this.currentChapter.handledSentences.get(this.paragraphIndex).get(this.sentenceIndex);
            return this.currentChapter.paragraphs.get(this.paragraphIndex).substring(sentence.index, sentence.end);
        } catch (Exception e) {
            return null;
        }
    }

    private void prepareChapter(Chapter chapter) {
        if (chapter.handledSentences.size() == 0) {
            for (int i = 0; i < chapter.paragraphs.size(); i++) {
                String str = chapter.paragraphs.get(i);
                if (!str.startsWith("\u3000\u3000")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("\u3000\u3000");
                    sb.append(str);
                    str = sb.toString();
                    chapter.paragraphs.set(i, str);
                }
                chapter.handledSentences.add(splitSentences(str));
            }
        }
    }

    // Splits a paragraph into sentence spans, ending a span at terminal punctuation
    // or before an opening quote or line break.
    private ArrayList<Sentence> splitSentences(String str) {
        List whitespace = Arrays.asList(new String[]{" ", "\u3000", "\r", "\n"});
        List terminators = Arrays.asList(new String[]{"。", "？", "！", "；", "”", "…", "?", "!", ";", "\""});
        List breakBefore = Arrays.asList(new String[]{"“", "\r", "\n"});
        ArrayList<Sentence> sentences = new ArrayList<>();
        Sentence sentence = new Sentence();
        boolean started = false;
        int i = 0;
        while (i < str.length()) {
            int next = i + 1;
            String current = str.substring(i, next);
            if (!started && !whitespace.contains(current)) {
                sentence.index = i;
                started = true;
            }
            if (i == str.length() - 1) {
                sentence.end = next;
                sentences.add(sentence);
            } else {
                String following = str.substring(next, i + 2);
                if (started && breakBefore.contains(following)) {
                    sentence.end = next;
                    sentences.add(sentence);
                    sentence = new Sentence();
                    started = false;
                } else if (started && terminators.contains(current) && !terminators.contains(following)) {
                    sentence.end = next;
                    sentences.add(sentence);
                    sentence = new Sentence();
                    started = false;
                }
            }
            i = next;
        }
        return sentences;
    }
}
