/*
 * Holds two shared status codes and the set of states a reader chapter page can be in.
 */
package com.prirenix.app000005.reader;

public class ReaderConstants {

    public static final int STATUS_CODE_PRIMARY = 0x7fff0001;

    public static final int STATUS_CODE_SECONDARY = 0x7fff0002;

    public enum ChapterStatusType {
        Normal, NeedChargeWithLogined, NeedChargeWithoutLogined, NeedPay, Cover, BackCover, LoadError, NotLoaded
    }

}
