/*
 * Feeds a list of BaseFragment pages and matching tab titles to a FragmentPagerAdapter.
 * setFragements must be called before the pager asks for the count or items, and setTabList before
 * titles are requested, because both fields are lateinit.
 */
package com.prirenix.app000005.find.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prirenix.app000005.common.uibase.BaseFragment

class SellUpdatePageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
  private lateinit var comtainer: ViewGroup
  private lateinit var fragements: ArrayList<BaseFragment>
  private lateinit var tabTitleList: ArrayList<String>

  override fun getItem(position: Int): Fragment {
    if (fragements != null && fragements.size != 0) {
      return fragements[position]
    }
    return null!!
  }

  fun setTabList(tabTitleList: ArrayList<String>) {
    this.tabTitleList = tabTitleList
  }

  override fun getCount(): Int {
    return fragements.size
  }

  override fun startUpdate(container: ViewGroup) {
    super.startUpdate(container)
    // Keeps the container passed to the most recent startUpdate call.
    this.comtainer = container
  }

  fun setFragements(fragments: ArrayList<BaseFragment>) {
    this.fragements = fragments
  }

  fun getItemAtPosition(position: Int): Fragment? {
    return fragements[position]
  }

  override fun getPageTitle(position: Int): CharSequence {
    // Titles are looked up by the same position as pages, so tabTitleList needs at least as many
    // entries as getCount returns.
    return tabTitleList[position]
  }
}
