/*
 * Holds the shared tag used by the uploaders' Android log calls.
 */
package platform.offlinelog;

public class LogTag {
    public static final String TAG = "OfflineLog--";
}
