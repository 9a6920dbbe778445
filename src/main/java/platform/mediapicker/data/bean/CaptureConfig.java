/*
 * Holds immutable capture settings: whether capture is enabled, its title and hint, a timeout and
 * a quality value.
 */
package platform.mediapicker.data.bean;

public class CaptureConfig {

    /** 是否启用 **/
    public final boolean enabled;

    /** 标题 **/
    public final String title;

    public final String hint;
    /** 最长时长 */
    public final long timeout;

    /** 质量 **/
    public final float quality;

    public CaptureConfig(boolean enabled, String title){
        // Fills in the defaults: no hint, a timeout of 60 and a quality of 0.8.
        this(enabled,title,null,60L,0.8f);
    }

    public CaptureConfig(boolean enabled, String title, String hint, long timeout, float quality) {
        this.enabled = enabled;
        this.title = title;
        this.hint = hint;
        this.timeout = timeout;
        this.quality = quality;
    }
}
