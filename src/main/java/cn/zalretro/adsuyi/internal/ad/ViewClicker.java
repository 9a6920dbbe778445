/*
 * Forwards a click on the given view to ViewUtils.click, unchanged.
 */
package cn.zalretro.adsuyi.internal.ad;

import android.view.View;

import cn.zalretro.adsuyi.internal.util.ViewUtils;

public class ViewClicker {
    public void performClick(View view) {
        ViewUtils.click(view);
    }
}
