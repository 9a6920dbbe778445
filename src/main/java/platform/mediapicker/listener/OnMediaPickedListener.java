/*
 * Callback that receives the picked media as a list of MediaInfo entries.
 */
package platform.mediapicker.listener;

import java.util.ArrayList;

import platform.mediapicker.data.bean.MediaInfo;

/**
 * 已选择的Media回调
 */
public interface OnMediaPickedListener {
    void onPicked(ArrayList<MediaInfo> list);
}
