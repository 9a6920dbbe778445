/*
 * Stores per-novel reading progress and cached chapter rows in a local SQLite file, cache.db,
 * through one lazily created helper built on the application context. loadReadProgress returns the
 * newest saved position for a novel, saveReadProgress replaces it, and clearExpiredChapters drops
 * chapter rows whose cache time has passed. Each method gets the database from the shared helper,
 * closes it in a finally block, and logs and swallows any exception.
 */
package com.pb.book.common.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldelia.app_mangguo.Application;
import com.pb.book.bean.Novel;

public class CacheDbHelper extends SQLiteOpenHelper {
    /**
     * Created on first use by getDatabaseHelper; the private constructor keeps other code from
     * building a second helper.
     */
    private static CacheDbHelper instance = null ;

    private CacheDbHelper(){
        // Schema version 1 with no cursor factory; onCreate builds both tables the first time the
        // file is opened.
        super(Application.getInstance(), "cache.db" , null , 1, null);
    }

    private static CacheDbHelper getDatabaseHelper(){
        if(instance == null){
            instance = new CacheDbHelper();
        }
        return instance;
    }

    static Novel loadReadProgress(String novelId) {
        Novel readProgress = null;
        SQLiteDatabase db = null ;
        Cursor cursor = null ;
        try {
            db = getDatabaseHelper().getReadableDatabase();
            // Only the row with the largest create_time is taken, and the (novel_id, create_time)
            // index from onCreate serves both the filter and the ordering; create_time is selected
            // but not copied into the result.
            cursor = db.rawQuery("select last_read_chapter_order, last_read_page, create_time from novel_read_progress where novel_id=? order by create_time desc limit 1", new String[]{novelId});
            // No matching row leaves readProgress null, the same result a failed query gives.
            if(cursor.moveToNext()){
                readProgress = new Novel();
                readProgress.id = novelId;
                readProgress.lastReadChapterOrder = cursor.getInt(0);
                readProgress.lastReadPage = cursor.getInt(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // a partly read row is not returned
            readProgress = null;
        } finally {
            try {
                if(cursor != null){
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if(db != null){
                    try {
                        db.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return readProgress ;
    }

    static void saveReadProgress(Novel readProgress) {
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            // Deleting before inserting in one transaction leaves a single row per novel after a
            // save; if either statement throws, setTransactionSuccessful is skipped and
            // endTransaction rolls both back.
            db.execSQL("delete from novel_read_progress where novel_id=?",  new Object[]{ readProgress.id } );
            // The local-read fields are what get stored, while loadReadProgress fills
            // lastReadChapterOrder and lastReadPage from these same columns.
            db.execSQL("insert into novel_read_progress(novel_id, last_read_chapter_order, last_read_page, create_time) values (?, ?, ?, ?)", new Object[]{readProgress.id, readProgress.lastLocalReadChapterOrder, readProgress.lastLocalReadPageNum, System.currentTimeMillis() });
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(db != null ) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    static void clearExpiredChapters() {
        SQLiteDatabase db = null;
        try {

            long currentTime = System.currentTimeMillis();
            db = getDatabaseHelper().getWritableDatabase();
            // cache_available_time is compared with current epoch milliseconds, so a row holding
            // 1000 goes once the clock passes 1000, and rows with a null time stay because the
            // comparison is never true.
            db.execSQL("delete from chapter where cache_available_time<?", new Object[]{currentTime});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table novel_read_progress (id integer primary key autoincrement, novel_id varchar(20), last_read_chapter_order integer, last_read_page integer, create_time integer)");
        db.execSQL("create index index_novel_read_progress_novel_id_create_time on novel_read_progress(novel_id, create_time)");
        db.execSQL("create table chapter (id integer primary key autoincrement, novel_id varchar(20), chapter_order integer, title varchar(128), is_vip integer, words_count integer, cache_available_time integer)");
        db.execSQL("create index index_chapter_novel_id_chapter_order on chapter(novel_id, chapter_order)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
