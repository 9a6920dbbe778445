/*
 * Shows the user's collected novels in a pull-to-refresh list and lets them mark entries for
 * deletion. The activity is the view for MyCollectPresenter: it attaches itself, then the
 * presenter reads the refresh type, page parameter and delete list through MyCollectView and calls
 * back to update the list state. The data list and delete list are shared objects, held by the
 * adapter and returned to the presenter, so changes appear after notifityDataChanged. Refresh and
 * load-more only set refreshType before asking the presenter to load.
 */
package com.wd.dhedit.personal

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.common.push.PushRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import com.pb.book.common.utils.DialogUtils
import com.wd.dhedit.common.widget.LoadFailView
import com.wd.dhedit.main.bean.NovelObject
import com.wd.dhedit.personal.adapter.MyCollectAdapter
import com.wd.dhedit.personal.bean.CollectObject
import com.wd.dhedit.personal.presenter.MyCollectPresenter
import com.wd.dhedit.personal.viewinterface.MyCollectView

//我的收藏
class MyCollectActivity : MGBaseActivity(), XListView.IXListViewListener, MyCollectView {
    private val title: TextView by bindView(R.id.common_title_bar_title_text_view)
    private val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val listview: XListView by bindView(R.id.listview)
    private val loadFail: LoadFailView by bindView(R.id.load_fail)
    private val tvEdit: TextView by bindView(R.id.common_title_bar_right_text_view)
    private val tvDelete: TextView by bindView(R.id.tv_delete)
    private var adapter = MyCollectAdapter()
    private var presenter = MyCollectPresenter()
    private var list = arrayListOf<NovelObject>()
    /**
     * "new" restarts paging from page 1; "next" continues from the page in myCreateObject (see
     * getLastParam).
     */
    private var refreshType = "new"

    /**
     * Holds the bookId of every item checked in edit mode; the same instance goes to the adapter
     * and to the presenter through getDelete.
     */
    private var deleteList = arrayListOf<String>()

    /**
     * Latest result set by the presenter; its hasMore and pageNum drive load-more and paging.
     */
    private var myCreateObject: CollectObject? = null
    private var page = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect)
        initViews()
        // The view is attached before loadData so the presenter can call back into it while
        // loading.
        presenter.attachView(this)
        presenter.loadData()
    }

    fun initViews() {
        title.text = "我的收藏"
        back.setOnClickListener {
            finish()
        }
        adapter.setContext(this)
        // The adapter keeps these same list instances, so filling or clearing them here changes
        // what it draws.
        adapter.setList(list)
        adapter.setDeleteList(deleteList)
        listview.adapter = adapter
        listview.setXListViewListener(this)
        tvEdit.setTextColor(0xff333333.toInt())
        tvEdit.text ="编辑"
        loadFail.reloadListener = object : LoadFailView.ReloadListener {
            override fun onReload() {
                refreshType = "new"
                presenter.loadData()
            }
        }
        tvEdit.setOnClickListener {

            // Leaving edit mode re-enables pull-to-refresh, and load-more only when the last
            // result reported hasMore == 1.
            if (adapter.isEditMode()) {
                tvEdit.text ="编辑"
                adapter.setEditMode(false)
                tvDelete.visibility = View.GONE
                listview.setPullRefreshEnable(true)
                if (myCreateObject!!.hasMore == 1) {
                    listview.setPullLoadEnable(true)
                } else listview.setPullLoadEnable(false)

            } else {
                tvEdit.text = "取消"
                adapter.setEditMode(true)
                tvDelete.visibility = View.VISIBLE
                // Entering edit mode drops old selections and disables both pulls, so the list is
                // not reloaded while items are selected.
                deleteList.clear()
                listview.setPullRefreshEnable(false)
                listview.setPullLoadEnable(false)
            }
            // Redraws rows so they follow the new edit-mode state.
            adapter.notifyDataSetChanged()
        }
        listview.setOnItemClickListener { parent, view, position, id ->
            if (adapter.isEditMode()) {
                val viewById = view.findViewById<View>(R.id.iv_choose) as RadioButton
                if(viewById.isChecked){
                    viewById.isChecked=false
                    // The data index is one less than the list view position, so position 1 maps
                    // to the first novel.
                    deleteList.remove(dataList[position-1].bookId)
                } else {
                    viewById.isChecked=true
                    deleteList.add(dataList[position-1].bookId)

                }
            } else PushRouter.openNovel(this, dataList[position - 1].id)

        }
        tvDelete.setOnClickListener {
            // On confirm the presenter reads the selected ids from getDelete.
            DialogUtils.showConfirmDialog(this, "", "是否确定删除？", DialogInterface.OnClickListener { dialog, which ->
                presenter.deleteSelected()
            })
        }
    }

    override fun getType(): String {
        return refreshType
    }

    override fun getDataList(): ArrayList<NovelObject> {
        return list
    }

    override fun stopRefresh() {
        listview.stopRefresh(true)
    }

    override fun stopLoadMore() {
        listview.stopLoadMore()
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Example: refreshType "new" gives page 0, then "1"; "next" with pageNum 3 gives "4".
     */
    override fun getLastParam(): String {
        val currentObject = myCreateObject
        if (refreshType != "new" && currentObject != null) {
            page = currentObject.pageNum
        } else page = 0
        page++
        return page.toString()
    }

    override fun noLoadMore() {
        listview.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listview.setPullLoadEnable(true)
    }

    /**
     * A delivered result hides the failure view and shows the list again.
     */
    override fun setCreateObject(createObject: CollectObject?) {
        loadFail.visibility = View.GONE
        listview.visibility = View.VISIBLE
        this.myCreateObject = createObject
    }

    override fun onRefresh() {
        refreshType = "new"
        presenter.loadData()
    }

    override fun onLoadMore() {
        refreshType = "next"
        presenter.loadData()
    }

    override fun getDelete(): ArrayList<String> {
        return deleteList
    }

    /**
     * Used once deleting has left nothing to show, so the failure view takes the list's place.
     */
    override fun deleteEndAndNoData() {
        loadFail.visibility = View.VISIBLE
        listview.visibility = View.GONE
    }

    override fun showEdit() {

        tvEdit.visibility = View.VISIBLE
    }

    override fun hideEdit() {
        tvEdit.visibility = View.GONE
    }

    /**
     * A failed load hides the edit control and resets edit mode so no stale selection UI stays
     * visible.
     */
    override fun getCollectFail() {
        tvEdit.visibility =View.GONE
        tvEdit.text ="编辑"
        adapter.setEditMode(false)
        tvDelete.visibility = View.GONE
    }

}
