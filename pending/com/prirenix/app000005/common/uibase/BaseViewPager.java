/*
 * ViewPager subclass that offers only the two standard constructors, one for code and one for XML
 * layouts.
 */
package com.prirenix.app000005.common.uibase;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager {

  private float scrollFactor;

  public BaseViewPager(Context context) {
    super(context);
  }

  /**
   * Layout inflation calls this constructor when the pager is declared in XML.
   */
  public BaseViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
