/*
 * Tracks the text-to-speech reading position in a novel as chapter, paragraph and sentence
 * indices, and moves it forward, backward or across chapters. Chapters come from the novel's
 * cached chapter map, or are loaded from the local chapter cache or the network and stored there.
 * Each chapter's paragraphs are split once into sentence ranges kept in handledSentences. Moves
 * report back to SpeechPlayer through onChapterReady, onLastChapter or showError. While a network
 * request runs, isLoading makes onSentenceChanged, onPageEnd and skipParagraphs return without
 * moving.
 */
package com.pb.book.speech;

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
    /**
     * Key into novel.cachedChapterContents, i.e. the chapter order number, which is also what
     * loadChapter stores under.
     */
    public int chapterIndex = 0;
    /**
     * True only between a network request's onStart and its success or failure; a local cache hit
     * sets it false.
     */
    private boolean isLoading;
    public Novel novel;
    /**
     * Position inside currentChapter.handledSentences, first the paragraph and then the sentence
     * within it. sentenceIndex is -1 after a chapter change until skipParagraphs advances it.
     */
    public int paragraphIndex = 0;
    public int sentenceIndex = 0;

    /**
     * Lazily creates the single shared manager, taking the class lock only while the instance is
     * still null.
     */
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

    /**
     * Clears the position and the chapter, but leaves isLoading as it is.
     */
    public void reset() {
        this.chapterIndex = 0;
        this.paragraphIndex = 0;
        this.sentenceIndex = 0;
        this.currentChapter = null;
        this.novel = null;
    }

    /**
     * Switches to the given chapter only if it is already in the novel's cache; otherwise only
     * novel is replaced and the old chapter and position stay. With a non-empty page list, the
     * position becomes the first page's paragraph and the sentence containing that page's start
     * offset. With null or empty pages the indices are left unchanged and the chapter is not
     * prepared here.
     */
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

    /**
     * Returns the index of the sentence whose half-open range [index, end) contains position.
     * Returns 0 when no range contains it, such as an offset in whitespace between sentences, or
     * when the paragraph is out of range and the exception is swallowed. Example: for ranges
     * [2,10) and [10,18), position 12 returns 1.
     */
    private int findSentenceIndex(int paragraph, int position) {
        try {
            ArrayList<SpeakRange> sentences = this.currentChapter.handledSentences.get(paragraph);
            for (int i = 0; i < sentences.size(); i++) {
                SpeakRange sentence = sentences.get(i);
                if (position < sentence.end && position >= sentence.index) {
                    return i;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    /**
     * 当前句之后本章是否还有句子
     */
    public boolean hasNextSentence() {
        // Checks the rest of the current paragraph first, then any later paragraph with at least
        // one sentence, skipping empty ones. With sentenceIndex -1 and a one-sentence paragraph, 0
        // < 1, so the result is true.
        if (this.currentChapter == null) {
            return false;
        }
        ArrayList<ArrayList<SpeakRange>> sentences = this.currentChapter.handledSentences;
        if (this.paragraphIndex < sentences.size() && this.sentenceIndex + 1 < sentences.get(this.paragraphIndex).size()) {
            return true;
        }
        for (int p = this.paragraphIndex + 1; p < sentences.size(); p++) {
            if (sentences.get(p).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在本章内前后移动 i 句，越过本章末尾时转到下一章
     */
    public void onSentenceChanged(int i) {
        if (this.isLoading || this.currentChapter == null) {
            return;
        }
        ArrayList<ArrayList<SpeakRange>> sentences = this.currentChapter.handledSentences;
        // Each forward step increments sentenceIndex, then rolls past exhausted or empty
        // paragraphs. hasNextSentence has already confirmed that a later sentence exists, so
        // paragraphIndex stays in range. Example: with paragraph sizes [2,0,3], one step from
        // (0,1) gives (2,0).
        while (i > 0) {
            if (!hasNextSentence()) {
                // Running out of sentences hands over to the next chapter, and any remaining steps
                // are dropped.
                onPageEnd();
                return;
            }
            this.sentenceIndex++;
            while (this.paragraphIndex < sentences.size() && this.sentenceIndex >= sentences.get(this.paragraphIndex).size()) {
                this.paragraphIndex++;
                this.sentenceIndex = 0;
            }
            i--;
        }
        // Each backward step moves to the previous sentence, or to the last sentence of the
        // nearest earlier non-empty paragraph. At the chapter's first sentence the move stops and
        // does not cross into the previous chapter.
        while (i < 0) {
            if (this.sentenceIndex > 0) {
                this.sentenceIndex--;
            } else {
                int p = this.paragraphIndex - 1;
                while (p >= 0 && sentences.get(p).size() == 0) {
                    p--;
                }
                if (p < 0) {
                    return;
                }
                this.paragraphIndex = p;
                this.sentenceIndex = sentences.get(p).size() - 1;
            }
            i++;
        }
    }

    /**
     * 本章读完，转到下一章
     */
    public void onPageEnd() {
        // Ignored while a chapter request is in flight.
        if (this.isLoading) {
            return;
        }
        moveToNextChapter(1);
    }

    /**
     * 新章节就绪后前进 i 句并开始朗读
     */
    public void skipParagraphs(int i) {
        // Expects moveToNextChapter to have set sentenceIndex to -1, so one step lands on sentence
        // 0 of the first non-empty paragraph. If the chapter has fewer sentences than the steps,
        // paragraphIndex ends equal to the paragraph count, and getCurrentPosition then returns
        // null. While loading, nothing moves and onChapterReady is not called.
        if (!this.isLoading) {
            ArrayList<ArrayList<SpeakRange>> sentences = this.currentChapter.handledSentences;
            while (i > 0) {
                this.sentenceIndex++;
                while (this.paragraphIndex < sentences.size() && this.sentenceIndex >= sentences.get(this.paragraphIndex).size()) {
                    this.paragraphIndex++;
                    this.sentenceIndex = 0;
                }
                i--;
            }
            SpeechPlayer.getInstance().onChapterReady();
        }
    }

    public void onPause() {
        if (this.isLoading) {
        }
    }

    /**
     * Forward (i >= 0) uses the current chapter's next_order_num. Backward uses before_order_num,
     * or stays on the current index when that is negative. A ChapterTurnEvent with the target is
     * posted before the target is checked, even when the target is negative. Any exception, such
     * as an uncached current chapter, is swallowed and keeps whatever fields were set before it.
     */
    public void moveToNextChapter(final int i) {
        try {
            Chapter current = this.novel.cachedChapterContents.get(this.chapterIndex);
            int nextOrderNum = i < 0 ? (current.before_order_num >= 0 ? current.before_order_num : this.chapterIndex) : current.next_order_num;
            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_NEXT, nextOrderNum));
            // A non-negative target resets the position to paragraph 0 and sentence -1, so the
            // first step of skipParagraphs selects sentence 0. A cached target is prepared and
            // continued at once; otherwise it is loaded and continued in the callback.
            if (nextOrderNum >= 0) {
                this.chapterIndex = nextOrderNum;
                this.paragraphIndex = 0;
                this.sentenceIndex = -1;
                if (this.novel.cachedChapterContents.get(this.chapterIndex) != null) {
                    this.currentChapter = this.novel.cachedChapterContents.get(this.chapterIndex);
                    prepareChapter(this.currentChapter);
                    this.currentChapter.kind = getChapterKind(this.currentChapter);
                    skipParagraphs(Math.abs(i));
                    return;
                }
                loadChapter(this.chapterIndex, new ResponseCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter chapter) {
                        ChapterManager.this.currentChapter = ChapterManager.this.novel.cachedChapterContents.get(ChapterManager.this.chapterIndex);
                        ChapterManager.this.currentChapter.kind = ChapterManager.this.getChapterKind(chapter);
                        ChapterManager.this.skipParagraphs(Math.abs(i));
                    }
                });
                return;
            }
            // No further chapter: the index becomes a fixed constant, the current chapter becomes
            // the last catalog entry, and SpeechPlayer is told the last chapter was reached.
            this.chapterIndex = 2147418114;
            this.paragraphIndex = 0;
            this.sentenceIndex = -1;
            this.currentChapter = this.novel.catelogList.get(this.novel.catelogList.size() - 1);
            SpeechPlayer.getInstance().onLastChapter();
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the chapter's flags to the kind code that StartReadAction switches on.
     * needLoginOrRecharge 1 gives 5 when loggedIn is 0 and 6 otherwise. Any other value gives 7
     * when show_consumption_remind is 1 and 0 otherwise.
     */
    private int getChapterKind(Chapter chapter) {
        if (chapter.needLoginOrRecharge != 1) {
            return chapter.show_consumption_remind == 1 ? 7 : 0;
        }
        return chapter.loggedIn == 0 ? 5 : 6;
    }

    /**
     * A locally cached chapter is read synchronously, prepared, stored in the novel's map and
     * passed to the callback; if reading it yields null, the callback never fires. Otherwise the
     * chapter is requested with preload 0. On success it is saved locally when can_cache is 1,
     * then prepared and stored before the callback runs. On failure an error is reported through
     * SpeechPlayer and the callback is never called.
     */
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
                // A reset while the request runs leaves novel null, and the result is then
                // dropped.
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
                SpeechPlayer.getInstance().showError();
            }
        });
    }

    /**
     * Returns a snapshot of the position together with the current sentence range, leaving isLast
     * false. Returns null when there is no chapter or the indices are out of range, as with
     * sentenceIndex -1 right after a chapter change.
     */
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

    /**
     * Cuts the sentence text out of the stored paragraph. The ranges index the paragraph after
     * prepareChapter added its indent, so both must come from the same prepared chapter.
     */
    public String getCurrentSentence() {
        try {
            SpeakRange sentence = this.currentChapter.handledSentences.get(this.paragraphIndex).get(this.sentenceIndex);
            return this.currentChapter.paragraphs.get(this.paragraphIndex).substring(sentence.index, sentence.end);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs only while handledSentences is empty. Each paragraph without two leading ideographic
     * spaces gets them prepended and is written back, and then its sentence list is appended. The
     * result is one list per paragraph, in paragraph order. A chapter with no paragraphs stays
     * empty and is scanned again on each call.
     */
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
    private ArrayList<SpeakRange> splitSentences(String str) {
        List whitespace = Arrays.asList(new String[]{" ", "\u3000", "\r", "\n"});
        List terminators = Arrays.asList(new String[]{"。", "？", "！", "；", "”", "…", "?", "!", ";", "\""});
        List breakBefore = Arrays.asList(new String[]{"“", "\r", "\n"});
        ArrayList<SpeakRange> sentences = new ArrayList<>();
        SpeakRange sentence = new SpeakRange();
        // started marks an open sentence; leading whitespace is skipped, so each range begins at
        // the first non-whitespace character.
        boolean started = false;
        int i = 0;
        while (i < str.length()) {
            int next = i + 1;
            String current = str.substring(i, next);
            if (!started && !whitespace.contains(current)) {
                sentence.index = i;
                started = true;
            }
            // The last character closes any open sentence, so trailing text without punctuation
            // still becomes a sentence.
            if (i == str.length() - 1) {
                if (started) {
                    sentence.end = next;
                    sentences.add(sentence);
                }
            } else {
                String following = str.substring(next, i + 2);
                // A line break or opening quote ends the sentence before itself, leaving the quote
                // to start the next sentence.
                if (started && breakBefore.contains(following)) {
                    sentence.end = next;
                    sentences.add(sentence);
                    sentence = new SpeakRange();
                    started = false;
                } else if (started && terminators.contains(current) && !terminators.contains(following)) {
                    sentence.end = next;
                    sentences.add(sentence);
                    sentence = new SpeakRange();
                    started = false;
                }
            }
            i = next;
        }
        return sentences;
    }
}
