/*
 * Installs a Toolbar as the support ActionBar of a picker screen. It hides the bar's own title and
 * colours the bar and its back icon from the config's theme. It is one static call, made once the
 * toolbar view exists.
 */
package platform.mediapicker.util;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.data.config.MediaPickerTheme;

public class ToolbarHelper {

    /**
     * 把 toolbar 设为页面的 ActionBar，按主题着色；标题由相册按钮显示
     */
    public static void setupToolbar(FragmentActivity activity, Toolbar toolbar, MediaPickerConfig config) {
        // Non-AppCompat activities and a null toolbar are skipped with no styling at all.
        if (!(activity instanceof AppCompatActivity) || toolbar == null) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        compatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = compatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        MediaPickerTheme theme = config.getTheme();
        toolbar.setBackgroundColor(theme.getToolbarColor());
        // A back icon of 0 means no resource, so the default navigation icon stays.
        if (theme.getBackIcon() != 0) {
            toolbar.setNavigationIcon(theme.getBackIcon());
        }
    }
}
