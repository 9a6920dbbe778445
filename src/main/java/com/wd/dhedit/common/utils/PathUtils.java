/*
 * Builds a new recording path under the app's files directory, creating the folder first; user
 * "42" gets audio/42_ plus the current milliseconds plus .amr.
 */
package com.wd.dhedit.common.utils;

import com.weldelia.app_mangguo.Application;

import java.io.File;

/**
 * 录音文件的保存位置：应用文件目录下 audio/用户_时间.amr
 */
public class PathUtils {

    public static String getAudioSavePath(String userId) {
        File dir = new File(Application.getInstance().getFilesDir(), "audio");
        dir.mkdirs();
        return new File(dir, userId + "_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
    }
}
