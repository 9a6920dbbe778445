/*
 * Declares an empty interface with no methods for this package.
 */
package platform.mediapicker.feature.main.detail;

public interface MediaPickerListener {
}
