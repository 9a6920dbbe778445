/*
 * Turns a voice message source into a file path. Anything not starting with "http", null included,
 * is returned unchanged. A URL maps to a file in the cache's audio folder named by the URL's MD5
 * hex. If that file is absent, the path is still returned at once while a background thread
 * downloads it, so the file may not exist yet.
 */
package com.wd.dhedit.common.utils;

import com.weldelia.app_mangguo.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * 语音消息的本地文件：本地路径原样使用；网络地址对应缓存目录下的文件（按地址的 MD5 命名），
 * 还没有时在后台下载
 */
public class AudioFileManager {

    private static final AudioFileManager instance = new AudioFileManager();

    private final Set<String> downloading = new HashSet<>();

    public static AudioFileManager getInstance() {
        return instance;
    }

    public String getLocalPath(String pathOrUrl) {
        if (pathOrUrl == null || !pathOrUrl.startsWith("http")) {
            return pathOrUrl;
        }
        File dir = new File(Application.getInstance().getCacheDir(), "audio");
        File file = new File(dir, md5(pathOrUrl));
        if (!file.exists()) {
            download(pathOrUrl, dir, file);
        }
        return file.getAbsolutePath();
    }

    private void download(final String url, final File dir, final File target) {
        synchronized (downloading) {
            // add returns false when the URL is already being downloaded, so a second caller
            // returns without starting another thread.
            if (!downloading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Data goes to a .part file that is renamed only after the whole body is read, so
                // the target name never holds a partial download.
                File part = new File(dir, target.getName() + ".part");
                try {
                    dir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    part.renameTo(target);
                } catch (Exception e) {
                    part.delete();
                } finally {
                    // Removal runs on success and on failure, so a failed URL is tried again on
                    // the next lookup.
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        }, "audio-download").start();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x keeps leading zeros, so every name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
