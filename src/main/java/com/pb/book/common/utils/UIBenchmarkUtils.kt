/*
 * Sizes book cover images for rows of three or four. It takes 20dp off the screen width and splits
 * the rest per column, giving 80% of a column to the image and 10% to each side edge.
 */
package com.pb.book.common.utils

import android.content.Context

object UIBenchmarkUtils {

    @JvmStatic
    fun getThreeNovelImageWidth(context: Context): Int {
        // For example, at 1080px wide with 20dp as 60px: 1020/3 = 340, so the image is 272px and
        // each edge 34px, and 272 + 2×34 fills the column.
        return ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(
            context, 20f
        )) / 3 * 0.8).toInt()
    }

    @JvmStatic
    fun getThreeNovelImageEdge(context: Context): Int {
        return ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(
            context, 20f
        )) / 3 * 0.1).toInt()
    }

    @JvmStatic
    fun getFourNovelImageWidth(context: Context): Int {
        return ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(
            context, 20f
        )) / 4 * 0.8).toInt()
    }

    @JvmStatic
    fun getFourNovelImageEdge(context: Context): Int {
        // With four columns, 1020/4 = 255 gives a 204px image; toInt truncates, so the 25.5px edge
        // becomes 25.
        return ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(
            context, 20f
        )) / 4 * 0.1).toInt()
    }

    /**
     * 图片比例基准值
     */
    @JvmStatic
    fun getImageRatioBenchmark(): Double {
        return 1.29
    }
}
