/*
 * A callback that takes a File; the uploaders here only store and return it.
 */
package platform.offlinelog;

import java.io.File;

public interface LogCallback {
    public void accept(File file);
}
