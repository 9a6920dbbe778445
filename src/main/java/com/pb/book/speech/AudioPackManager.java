/*
 * Keeps the offline text-to-speech native libraries and voice data files present on the device.
 * checkAndDownload runs on Wi-Fi or when forced, and checks whether each of the two packs is
 * missing or stale against the configured version string. For each such pack it starts a zip
 * download, which is unzipped on success, after which the version is recorded in shared
 * preferences. Two downloading flags, set by the listener callbacks, block overlapping checks.
 * loadLibraries then loads the four native libraries from the app's files directory, at most once
 * per process.
 */
package com.pb.book.speech;

import android.os.Environment;
import android.text.TextUtils;

import com.weldelia.app_mangguo.Application;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.utils.NetworkUtils;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.common.utils.download.DownloadListener;
import com.pb.book.common.utils.download.DownloadUtils;
import com.pb.book.common.utils.download.ZipUtils;

import java.io.File;

public class AudioPackManager {
    private static final String CH_SPEECH_FEMALE_DAT = "bd_etts_ch_speech_female.dat";
    private static final String CH_SPEECH_MALE_DAT = "bd_etts_ch_speech_male.dat";
    private static final String CH_TEXT_DAT = "bd_etts_ch_text.dat";
    private static final String EN_SPEECH_FEMALE_DAT = "bd_etts_speech_female_en.dat";
    private static final String EN_SPEECH_MALE_DAT = "bd_etts_speech_male_en.dat";
    private static final String EN_TEXT_DAT = "bd_etts_text_en.dat";
    private static final String LIB_BDTTS = "libbdtts.so";
    private static final String LIB_BD_ETTS = "libbd_etts.so";
    private static final String LIB_GNUSTL = "libgnustl_shared.so";
    private static final String LIB_SPEECH_DECODER = "libBDSpeechDecoder_V1.so";
    private static final String TTS_DIR = "baiduTTS";
    private static AudioPackManager instance;
    /**
     * Static, so once loading succeeds the libraries are not loaded again for the rest of the
     * process.
     */
    private static boolean libLoaded;
    /**
     * True from the data download's onStart until its onSuccess or onFail; isDownloading combines
     * it with soDownloading.
     */
    boolean dataDownloading = false;
    /**
     * Native libraries live in a "lib" folder under the app's files directory; downloadSo,
     * isLibReady and loadLibraries all use this path.
     */
    String libDir = Application.getInstance().getFilesDir() + "/lib";
    boolean soDownloading = false;
    private String ttsDataDir = Environment.getExternalStorageDirectory().toString() + "/" + TTS_DIR;

    /**
     * Lazily creates the single shared manager, taking the class lock only while the instance is
     * still null.
     */
    public static AudioPackManager getInstance(){
        if(instance == null){
            synchronized (AudioPackManager.class){
                if(instance == null){
                    instance = new AudioPackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while either download is running. A pack is fetched when any of its files is
     * missing, or when the configured version string is non-empty and differs from the version
     * saved after its last install ("1.0.0" when nothing is saved). Example: saved voice_so_sv is
     * "1.0.0" and config sv is "1.1", so the libraries download even though all four files exist.
     */
    public void checkAndDownload(boolean force) {
        if (!isDownloading()) {
            // Any network type other than the literal "WIFI" needs force to proceed.
            if (NetworkUtils.getNetworkType().equals("WIFI") || force) {
                boolean downloadStarted = false;
                if (!isLibReady() || (!TextUtils.isEmpty(ConfigManager.getInstance().getAppConfig().voiceInfo.sv) && !SharedPrefs.getString2("voice_so_sv", "1.0.0").equals(ConfigManager.getInstance().getAppConfig().voiceInfo.sv))) {
                    downloadSo();
                    downloadStarted = true;
                }
                if (!isDataReady() || (!TextUtils.isEmpty(ConfigManager.getInstance().getAppConfig().voiceInfo.sv) && !SharedPrefs.getString2("voice_data_sv", "1.0.0").equals(ConfigManager.getInstance().getAppConfig().voiceInfo.sv))) {
                    downloadDataPack();
                    downloadStarted = true;
                }
                // The toast is shown only for forced calls that invoked at least one download
                // method.
                if (downloadStarted && force) {
                    ToastUtils.showToast("正在为您下载语音包...");
                }
            }
        }
    }

    /**
     * True only when all four library files exist in libDir; it checks presence, not size or
     * content.
     */
    public boolean isLibReady() {
        File file = new File(this.libDir, LIB_GNUSTL);
        File file2 = new File(this.libDir, LIB_SPEECH_DECODER);
        File file3 = new File(this.libDir, LIB_BD_ETTS);
        File file4 = new File(this.libDir, LIB_BDTTS);
        return file.exists() && file2.exists() && file3.exists() && file4.exists();
    }

    /**
     * True only when all six data files named by the constants exist in the external TTS folder.
     */
    public boolean isDataReady() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + TTS_DIR, CH_SPEECH_FEMALE_DAT);
        File file2 = new File(Environment.getExternalStorageDirectory() + "/" + TTS_DIR, CH_SPEECH_MALE_DAT);
        File file3 = new File(Environment.getExternalStorageDirectory() + "/" + TTS_DIR, CH_TEXT_DAT);
        File file4 = new File(Environment.getExternalStorageDirectory() + "/" + TTS_DIR, EN_SPEECH_FEMALE_DAT);
        File file5 = new File(Environment.getExternalStorageDirectory() + "/" + TTS_DIR, EN_SPEECH_MALE_DAT);
        File file6 = new File(Environment.getExternalStorageDirectory() + "/" + TTS_DIR, EN_TEXT_DAT);
        return file.exists() && file2.exists() && file3.exists() && file4.exists() && file5.exists() && file6.exists();
    }

    /**
     * Does nothing when the configured data URL is empty. The archive is saved in the external TTS
     * folder under DownloadUtils' file name for the URL, so the success callback can find it,
     * unzip it and delete it. The version is recorded only if unzip and delete finish without an
     * exception, so after a failure the old version stays and the next check fetches the pack
     * again.
     */
    private void downloadDataPack() {
        String dataUrl = ConfigManager.getInstance().getAppConfig().voiceInfo.dataUrl;
        if (!dataUrl.isEmpty()) {
            String dataDir = Environment.getExternalStorageDirectory() + "/" + TTS_DIR;
            final File file = new File(dataDir, DownloadUtils.getFileName(dataUrl));
            DownloadUtils.download(dataUrl, dataDir, new DownloadListener() {
                @Override
                public void onStart(long total) {
                    AudioPackManager.this.dataDownloading = true;
                }

                @Override
                public void onProgress(long current, long total, float progress, float speed) {
                }

                @Override
                public void onSuccess() {
                    try {
                        ZipUtils.unzip(file);
                        file.delete();
                        SharedPrefs.putString("voice_data_sv", ConfigManager.getInstance().getAppConfig().voiceInfo.sv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after the try block, so a failed unzip still lets a later check
                    // start a new download.
                    AudioPackManager.this.dataDownloading = false;
                }

                @Override
                public void onFail() {
                    AudioPackManager.this.dataDownloading = false;
                }
            });
        }
    }

    /**
     * Same flow as downloadDataPack, except that the archive goes into libDir, progress is tracked
     * by soDownloading, and success records voice_so_sv.
     */
    private void downloadSo() {
        String soUrl = ConfigManager.getInstance().getAppConfig().voiceInfo.soUrl;
        if (!soUrl.isEmpty()) {
            final File file = new File(this.libDir, DownloadUtils.getFileName(soUrl));
            DownloadUtils.download(soUrl, this.libDir, new DownloadListener() {
                @Override
                public void onStart(long total) {
                    AudioPackManager.this.soDownloading = true;
                }

                @Override
                public void onProgress(long current, long total, float progress, float speed) {
                }

                @Override
                public void onSuccess() {
                    try {
                        ZipUtils.unzip(file);
                        file.delete();
                        SharedPrefs.putString("voice_so_sv", ConfigManager.getInstance().getAppConfig().voiceInfo.sv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AudioPackManager.this.soDownloading = false;
                }

                @Override
                public void onFail() {
                    AudioPackManager.this.soDownloading = false;
                }
            });
        }
    }

    public boolean isDownloading() {
        return this.dataDownloading || this.soDownloading;
    }

    /**
     * Returns true at once if the libraries were already loaded. Otherwise, when all four files
     * exist, it loads them in the fixed order gnustl, decoder, etts, bdtts. An exception or
     * UnsatisfiedLinkError returns false and leaves libLoaded false, so a later call tries again.
     * A failure partway leaves the earlier libraries loaded in the process.
     */
    public boolean loadLibraries() {
        if (!libLoaded) {
            File file = new File(this.libDir, LIB_GNUSTL);
            File file2 = new File(this.libDir, LIB_SPEECH_DECODER);
            File file3 = new File(this.libDir, LIB_BD_ETTS);
            File file4 = new File(this.libDir, LIB_BDTTS);
            if (isLibReady()) {
                try {
                    System.load(file.getAbsolutePath());
                    System.load(file2.getAbsolutePath());
                    System.load(file3.getAbsolutePath());
                    System.load(file4.getAbsolutePath());
                    libLoaded = true;
                    return true;
                } catch (Exception | UnsatisfiedLinkError ignored) {
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
