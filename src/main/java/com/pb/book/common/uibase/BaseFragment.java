/*
 * Fragment base that reports page start on resume and page end on pause to the analytics agent.
 * Each page is named by the subclass's canonical class name.
 */
package com.pb.book.common.uibase;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

  @Override
  public void onResume() {
    super.onResume();
    // getCanonicalName returns null for an anonymous subclass, so such a fragment would report a
    // null page name.
    MobclickAgent.onPageStart(getClass().getCanonicalName());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getCanonicalName());
  }
}
