/*
 * Static helpers for checking runtime permissions and testing whether a list is empty.
 */
package platform.mediapicker.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public class PickerUtils {

    //判断权限
    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null context, null array or empty array counts as all granted.
        if (context == null || permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasP = true;
        for (String permission : permissions) {
            // After the first denial the && skips later checks, but the loop still runs to the
            // end; the result is true only if every permission is granted.
            hasP = hasP && ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasP;
    }

    //判断集合是否为空或size为0
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
