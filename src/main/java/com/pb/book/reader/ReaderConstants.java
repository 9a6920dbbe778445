/*
 * Shared reader constants: request codes that tell login results from recharge results, and the
 * states a chapter page can be in.
 */
package com.pb.book.reader;

/**
 *  阅读相关常量
 */
public class ReaderConstants {
    public static final int REQUEST_LOGIN = 2147418113;
    public static final int REQUEST_RECHARGE = 2147418114;

    public enum ChapterStatusType {
        Normal,
        NeedChargeWithLogined,
        NeedChargeWithoutLogined,

        NeedPay,

        Cover,
        BackCover,
        LoadError,
        NotLoaded,
    }
}
