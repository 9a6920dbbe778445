/*
 * Feeds a ViewPager from a fragment list and a tab title list, both set by callers through
 * setFragements and setTabList. Because both are lateinit, the pager methods throw until each list
 * is set. A position indexes both lists directly, so their order must match.
 */
package com.pb.book.find.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.pb.book.common.uibase.BaseFragment
import java.util.ArrayList

class SellUpdatePageAdapter(manager: FragmentManager?) :
    FragmentPagerAdapter(manager!!) {

    private lateinit var fragments: ArrayList<BaseFragment>
    private lateinit var tabTitleList: ArrayList<String>
    private var container:ViewGroup?=null //保存startUpdate方法中传入的容器即ViewPager
    override fun getItem(pos: Int): Fragment =
        if (fragments != null && fragments.size != 0) fragments[pos] else null!!
    fun setTabList(list: ArrayList<String>) {
        this.tabTitleList = list
    }
    /**
     * The page count comes only from fragments, so tabTitleList needs at least as many entries for
     * getPageTitle.
     */
    override fun getCount() = fragments.size

    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
        this.container = container
    }

    fun setFragements(fragments: ArrayList<BaseFragment>) {this.fragments = fragments}

    fun getItemAtPosition(position: Int): Fragment {return fragments[position]}

    //重写此方法 传得到的是正确的标题
    override fun getPageTitle(position: Int): CharSequence {
        return tabTitleList[position]
    }
}
