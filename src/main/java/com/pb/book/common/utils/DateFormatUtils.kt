/*
 * Turns Unix timestamps given in seconds into display strings, and formats word and read counts
 * with magnitude suffixes. Every timestamp method multiplies by 1000 for Date and uses one of four
 * shared pattern formatters. The relative methods compare against the current clock and clamp
 * future times to zero elapsed seconds.
 */
package com.pb.book.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateFormatUtils {
    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")
    private val UPDATE_TIME_FORMAT = SimpleDateFormat("HH:mm")
    private val UPDATE_DATE_TIME_FORMAT = SimpleDateFormat("MM-dd HH:mm")
    private val SYS_MSG_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm")

    @JvmStatic
    fun formatSysMsgDate(timestamp: Long): String {
        val date = Date(timestamp * 1000)
        return SYS_MSG_TIME_FORMAT.format(date)
    }

    @JvmStatic
    fun formatUpdateTime(timestamp: Long): String {
        val date = Date(timestamp * 1000)
        // In the same calendar year as now, only the month, day and time show; other years show
        // the full date.
        return if (date.year == Date().year) {
            UPDATE_DATE_TIME_FORMAT.format(date)
        } else {
            DATE_FORMAT.format(date)
        }
    }

    @JvmStatic
    fun formatPassedDate(timestamp: Long): String {
        // A future timestamp clamps to 0 and reads as zero minutes. For example, 5400 s elapsed
        // passes the hour test and gives 1 hour, and a week or more falls back to the plain date.
        val seconds = Math.max(System.currentTimeMillis() / 1000 - timestamp, 0)
        return when {
            seconds < 60 * 60 -> String.format("%d分钟前", seconds / 60)
            seconds < 24 * 60 * 60 -> String.format("%d小时前", seconds / 60 / 60)
            seconds < 7 * 24 * 60 * 60 -> String.format("%d天前", seconds / 60 / 60 / 24)
            else -> DATE_FORMAT.format(Date(timestamp * 1000))
        }
    }

    @JvmStatic
    fun formatCommentDate(timestamp: Long): String {
        val seconds = Math.max(System.currentTimeMillis() / 1000 - timestamp, 0)
        val rightNow = Calendar.getInstance()
        // Start of today, in seconds
        val baseTime = System.currentTimeMillis() / 1000 - rightNow.get(Calendar.HOUR_OF_DAY) * 60 * 60 -
                rightNow.get(Calendar.MINUTE) * 60 - rightNow.get(Calendar.SECOND)
        // Buckets are calendar days counted from local midnight, so 23:00 yesterday reads as
        // yesterday even if only two hours have passed. Anything within the last hour always shows
        // minutes.
        return when {
            seconds < 60 * 60 -> String.format("%d分钟前", seconds / 60)
            timestamp > baseTime -> String.format("%d小时前", seconds / 60 / 60)
            timestamp > baseTime - 24 * 60 * 60 -> String.format("昨天 %s", UPDATE_TIME_FORMAT.format(Date(timestamp * 1000)))
            timestamp > baseTime - 2 * 24 * 60 * 60 -> String.format("前天 %s", UPDATE_TIME_FORMAT.format(Date(timestamp * 1000)))
            else -> UPDATE_DATE_TIME_FORMAT.format(Date(timestamp * 1000))
        }
    }

    @JvmStatic
    fun formatChapterWordsCount(wordsCount: Int) =
            when {
                // Integer division truncates, so 12345 gives 1 with the ten-thousand suffix and
                // 9999 gives 9 thousand.
                wordsCount < 1000 -> String.format("%d字", wordsCount)
                wordsCount < 10000 -> String.format("%d千字", wordsCount / 1000)
                else -> String.format("%d万字", wordsCount / 10000)
            }


    @JvmStatic
    fun formatNovelWordsCount(wordsCount: Int) = String.format("%d字", wordsCount)

    @JvmStatic
    fun formatReadCount(readCount: Long): String =
            when {
                // The comparisons are strict, so exactly 10000 falls through to the raw count,
                // while 123456 becomes 12.3 with the ten-thousand suffix. Negative counts show as
                // 0.
                readCount > 100000000 -> String.format("%.1f亿点击", readCount / 10000.0 / 10000.0)
                readCount > 10000 -> String.format("%.1f万点击", readCount / 10000.0)
                readCount < 0 -> String.format("%d点击", 0)
                else -> String.format("%d点击", readCount)
            }
    /**
     * 漫画的人气值
     */
    @JvmStatic
    fun formatReadCountComic(readCount: Long): String =
            when {
                // Uses the same thresholds as formatReadCount with a different unit word.
                readCount > 100000000 -> String.format("%.1f亿人气", readCount / 10000.0 / 10000.0)
                readCount > 10000 -> String.format("%.1f万人气", readCount / 10000.0)
                readCount < 0 -> String.format("%d人气", 0)
                else -> String.format("%d人气", readCount)
            }
}
