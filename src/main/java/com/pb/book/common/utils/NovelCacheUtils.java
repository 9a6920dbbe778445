package com.pb.book.common.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.weldelia.app_mangguo.Application;
import com.pb.book.account.AccountManager;
import com.pb.book.bean.BookmarkListObject;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.bean.PayStatus;
import com.pb.book.bookshelf.bean.BookshelfListItem;
import com.pb.book.comic.ComicChapter;
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.reader.event.ChapterPayStatusEvent;
import com.pb.book.reader.event.WholeBookPaidEvent;
import com.pb.book.search.RecommendResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.ListCallback;
import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;

public class NovelCacheUtils {

    public static void loadNovelDetail(final Activity activity,
                                       final String novelId,
                                       boolean fromPromote,
                                       final ResponseCallback<Novel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        if (fromPromote) params.put("from_promote", "1");
        new ApiRequest("").post(params, new ResponseCallback<Novel>() {
            @Override
            public void onSuccess(final Novel novel) {
                fetchChapters(activity, novel.id, novel.chaptersCount, -1, new ArrayList<Chapter>(novel.chaptersCount), new ListCallback<Chapter>() {
                    @Override
                    public void onSuccess(ArrayList<Chapter> list) {
                        deliverNovel(callback, novel, list);
                    }

                    @Override
                    protected void onFailure(HttpError originalHttpError) {
                        callback.deliverFailure((HttpError) originalHttpError);
                    }
                });
            }

            @Override
            protected void onFailure(HttpError originalHttpError) {
                super.onFailure(originalHttpError);
                callback.deliverFailure((HttpError) originalHttpError);
            }

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }
        });
    }

    public static void loadNovelPage(final Activity activity,
                                     final String novelId,
                                     final String page,
                                     final ResponseCallback<Novel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        params.put("page", page);
        params.put("userid", AccountManager.getInstance().getUserId());
        new ApiRequest("").post(params, new ResponseCallback<Novel>() {
            @Override
            public void onSuccess(final Novel novel) {
                callback.onSuccess(novel);
            }

            @Override
            protected void onFailure(HttpError originalHttpError) {
                super.onFailure(originalHttpError);
                callback.deliverFailure((HttpError) originalHttpError);
            }

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }
        });
    }

    // 分批拉取目录，直到取满 total 章或服务端不再返回数据
    private static void fetchChapters(final Activity activity, final String novelId, final int total, final int lastOrderNum, final ArrayList<Chapter> chapters, final ListCallback<Chapter> callback) {
        ApiRequest apiRequest = new ApiRequest("");
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        params.put("", "1000");
        if (lastOrderNum == -1) {
            params.put("type", "new");
        } else {
            params.put("type", "next");
            params.put("last_order_num", Integer.toString(lastOrderNum));
        }
        apiRequest.post(params, new ListCallback<Chapter>() {
            @Override
            public void onSuccess(ArrayList<Chapter> list) {
                chapters.addAll(list);
                if (chapters.size() < total && list.size() > 0)
                    fetchChapters(activity, novelId, total, list.get(list.size() - 1).order, chapters, callback);
                else callback.onSuccess(chapters);
            }

            @Override
            protected void onFailure(HttpError originalHttpError) {
                callback.deliverFailure((HttpError) originalHttpError);
            }
        });
    }

    private static void deliverNovel(final ResponseCallback<Novel> callback, Novel novel, ArrayList<Chapter> list) {
        if (callback == null || list == null) return;
        novel.catelogList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            novel.catelogList.addAll(list);
        }
        novel.catelogList.add(new Chapter(9, 2147418114));
        callback.onSuccess(novel);
    }

    public static void requestChapter(Map<String, String> params, ResponseCallback<Chapter> callback) {
        new ApiRequest("").post(params, callback);
    }

    public static void payWhole(final MGBaseActivity activity, Map<String, String> params) {
        new ApiRequest("").post(params, new ResponseCallback<PayStatus>() {
            @Override
            public void onStart() {
                super.onStart();
                activity.showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                activity.hideLoading();
            }

            @Override
            public void onSuccess(PayStatus response) {
                LogUtils.logDebug("wholePay success");
                if (response.payStatus == 1)
                    EventBus.getDefault().post(new WholeBookPaidEvent());
            }

        });
    }

    public static void requestComicChapter(Map<String, String> params, ResponseCallback<ComicChapter> callback) {
        new ApiRequest("").post(params, callback);
    }

    public static void checkLogin(String username, String nickName) {
        if (!AccountManager.getInstance().isLoggedIn()) {
        }
    }

    /**
     * 预加载下一章节内容
     *
     * @param novel   小说对象
     * @param chapter 当前章节对象
     */
    public static void preloadNextChapter(final Novel novel, Chapter chapter) {
        LogUtils.logDebug("preloadNextChapterContent");
        if (novel == null || chapter == null || chapter.next_order_num == -2
                || novel.cachedChapterContents.get(chapter.next_order_num) != null
                || chapter.hasTriedLoadNextChapter) return;
        final int nextOrderNum = chapter.next_order_num;
        chapter.hasTriedLoadNextChapter = true;
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novel.id);
        params.put("preload", "1");
        params.put("order_num", Integer.toString(nextOrderNum));
        if (isChapterCached(novel.id, Integer.toString(nextOrderNum))) {
            novel.cachedChapterContents.put(nextOrderNum, NovelCacheUtils.loadChapterCache(novel.id, Integer.toString(nextOrderNum)));
        } else
            requestChapter(params, new ResponseCallback<Chapter>() {
                @Override
                protected void onFailure(HttpError originalHttpError) {
                    originalHttpError.setSilent(true);
                }

                @Override
                public void onSuccess(Chapter response) {
                    if (response.can_cache == 1) {
                        saveChapterCache(novel.id, String.valueOf(response.order), JSON.toJSONString(response));
                    }
                    EventBus.getDefault().post(new ChapterPayStatusEvent(response.order, response.payStatusText));

                    if (response.needLoginOrRecharge != 1 && response.show_consumption_remind != 1 && response.buyWholeDetails == null)
                        novel.cachedChapterContents.put(response.order, response);
                }
            });
    }

    public static void requestNovel(String novelId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        new ApiRequest("").post(params, callback);
    }

    public static Novel getNovel(String id) {
        return NovelStore.get(id);
    }

    public static void saveNovel(Novel novel) {
        NovelStore.put(novel);
    }

    public static void clearNovels() {
        NovelStore.clear();
    }

    public static void requestChapterRecommend(String novelId, String orderNum, ResponseCallback<RecommendResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "chapter_rec");
        params.put("novel_id", novelId);
        params.put("order_num", orderNum);
        new ApiRequest("").post(params, callback);
    }

    public static void requestBookmarks(String novelId, String lastId, ResponseCallback<BookmarkListObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        params.put("last_id", lastId);
        new ApiRequest("").post(params, callback);
    }

    public static void requestByKey(String key, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("", key);
        new ApiRequest("").post(params, callback);
    }

    public static void reportProgress(String novelId, int orderNum, float schedule, String snap, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        params.put("order_num", Integer.toString(orderNum));
        params.put("schedule", Float.toString(schedule));
        params.put("snap", snap);
        new ApiRequest("").post(params, callback);
    }

    public static void saveChapterCache(final String novelId, final String order, String content) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) userDir.mkdir();
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) novelDir.mkdir();
        File chapterCache = new File(novelDir.getPath(), order + "1.0");
        if (!chapterCache.exists()) {
            try {
                chapterCache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(chapterCache, false);
            // 章节内容以用户 id 为密钥加密后写入
            out.write(DesCipher.encrypt(AccountManager.getInstance().getUserId() + "", content).getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteChapterCache(final String novelId, final String order) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return;
        File chapterCache = new File(novelDir.getPath(), order + "1.0");
        if (!chapterCache.exists()) return;
        deleteRecursively(chapterCache.getPath(), true);
    }

    public static Chapter loadChapterCache(String novelId, String order) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return null;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return null;
        File chapterCache = new File(novelDir.getPath(), order + "1.0");
        if (!chapterCache.exists()) return null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(chapterCache);
            bufferedReader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String tempString;
            while ((tempString = bufferedReader.readLine()) != null) {
                buffer.append(tempString);
            }
            String content = buffer.toString();
            content = DesCipher.decrypt(AccountManager.getInstance().getUserId() + "", content);
            Chapter chapter = null;
            if (!TextUtils.isEmpty(content))
                chapter = JSON.parseObject(content, Chapter.class);
            return chapter;
        } catch (FileNotFoundException e) {
        } catch (JSONException e) {
            // 缓存内容无法解析时删除缓存文件
            chapterCache.delete();
        } catch (IOException e) {
        } finally {
            try {
                bufferedReader.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void markDownloaded(String novelId) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) userDir.mkdir();
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) novelDir.mkdir();
        File chapterCache = new File(novelDir.getPath(), "isdownload1.0");
        if (!chapterCache.exists()) {
            try {
                chapterCache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveCatalog(final Novel novel) {
        String novelId = novel.id;
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) userDir.mkdir();
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) novelDir.mkdir();
        File catalog = new File(novelDir.getPath(), "catalog1" + ".1");
        if (!catalog.exists()) {
            try {
                catalog.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(catalog, false);
            out.write(JSON.toJSONString(novel).getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            catalog.delete();//内存不足时直接删除缓存
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Novel loadCatalogCache(String novelId) {
        if (TextUtils.isEmpty(novelId)) return null;
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return null;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return null;
        File catalog = new File(novelDir.getPath(), "catalog1" + ".1");
        if (!catalog.exists()) return null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(catalog);
            bufferedReader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String tempString = null;
            while ((tempString = bufferedReader.readLine()) != null) {
                buffer.append(tempString);
            }
            String content = buffer.toString();
            Novel novel;
            try {
                novel = JSON.parseObject(content, Novel.class);
            } catch (Exception e) {
                novel = null;
            }
            return novel;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                bufferedReader.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isDownloaded(String novelId) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return false;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return false;
        File chapterCache = new File(novelDir.getPath(), "isdownload1.0");
        return chapterCache.exists();
    }

    public static boolean isChapterCached(String novelId, String order) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return false;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return false;
        File chapterCache = new File(novelDir.getPath(), order + "1.0");
        return chapterCache.exists();
    }

    public static void saveBookshelf(ArrayList<BookshelfListItem> bookshelfListItems) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) userDir.mkdir();
        File bookshelf = new File(userDir.getPath(), "bookshelf1.0");
        if (!bookshelf.exists()) {
            try {
                bookshelf.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(bookshelf, false);
            out.write(JSON.toJSONString(bookshelfListItems).getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long findBookmarkId(int orderNum, float originalProgress, float progress, ArrayList<BookmarkListObject.BookmardListItem> userBookmarks) {
        for (BookmarkListObject.BookmardListItem listItem : userBookmarks) {
            if (listItem.orderNum == orderNum && listItem.schedule <= progress && listItem.schedule >= originalProgress) {
                try {
                    return Long.parseLong(listItem.id);
                } catch (NumberFormatException e) {
                }
                return -1l;
            }
        }
        return -1l;
    }

    public static ArrayList<BookshelfListItem> loadBookshelf() {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return null;
        File bookshelf = new File(userDir.getPath(), "bookshelf1.0");
        if (!bookshelf.exists()) return null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(bookshelf);
            bufferedReader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String tempString = null;
            while ((tempString = bufferedReader.readLine()) != null) {
                buffer.append(tempString);
            }
            String content = buffer.toString();
            if (content == null || content.trim().length() == 0) return null;
            ArrayList<BookshelfListItem> bookshelfItems = JSONObject.parseObject(content, new TypeReference<ArrayList<BookshelfListItem>>() {
            });
            if (bookshelfItems != null && bookshelfItems.size() > 0) {
                ArrayList<BookshelfListItem> result = new ArrayList<>();
                for (BookshelfListItem item : bookshelfItems) {
                    if (isDownloaded(String.valueOf(item.novel_id)))
                        result.add(item);
                }
                return result;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            try {
                bufferedReader.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void deleteNovelCache(final String novelId) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return;
        deleteRecursively(novelDir.getPath(), true);
    }

    public static void clearAllCache() {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        deleteRecursively(dir.getPath(), false);
    }

    public static void deleteRecursively(String dir, boolean deleteSelf) {
        if (TextUtils.isEmpty(dir)) return;
        try {
            File file = new File(dir);
            File files[];
            if (file.isDirectory()) {
                files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCacheSize() {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        String cacheSize = "";
        try {
            long size = getDirSize(dir);
            //外部存储上的缓存目录
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File cacheDir = Application.getInstance().getApplicationContext().getExternalCacheDir();
                size += getDirSize(cacheDir);
            }
            cacheSize = formatSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    public static long getDirSize(File dir) {
        long size = 0;
        try {
            File[] flist = dir.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "";
    }

    public static void markConsumptionAudioPlayed(String novelId) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) userDir.mkdir();
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) novelDir.mkdir();
        File chapterCache = new File(novelDir.getPath(), "consumption_audio_played_1.0");
        if (!chapterCache.exists()) {
            try {
                chapterCache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isConsumptionAudioPlayed(String novelId) {
        File dir = Application.getInstance().getApplicationContext().getCacheDir();
        File userDir = new File(dir.getPath(), "" + AccountManager.getInstance().getUserId());
        if (!userDir.exists()) return false;
        File novelDir = new File(userDir.getPath(), novelId);
        if (!novelDir.exists()) return false;
        File chapterCache = new File(novelDir.getPath(), "consumption_audio_played_1.0");
        return chapterCache.exists();
    }
}
