package platform.mediapicker.engine;

/**
 * 自定义录像页面：页面结束时把视频路径放在 resultKey 对应的 extra 里
 */
public interface CameraRouter {
    Class<?> getCameraActivity(String resultKey);
}
