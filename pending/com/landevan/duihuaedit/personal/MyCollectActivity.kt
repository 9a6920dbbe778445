/*
 * Shows the user's collected novels in a pull-to-refresh list, with an edit mode for choosing
 * items to delete. The activity is the view for MyCollectPresenter: it gives the presenter the
 * refresh type, the next page number, the shared item list and the delete selection. Its
 * overridden view methods stop the list's indicators, switch paging on or off and show or hide the
 * edit control. The adapter holds the same list and deleteList instances as this activity, so
 * their changes appear after notifyDataSetChanged. attachView runs before the first loadData in
 * onCreate.
 */
package com.landevan.duihuaedit.personal

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.limxing.xlistview.view.XListView.IXListViewListener
import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.bindView
import com.landevan.duihuaedit.common.utils.DialogUtils
import com.landevan.duihuaedit.common.widget.LoadFailView
import com.landevan.duihuaedit.main.bean.NovelObject
import com.landevan.duihuaedit.personal.bean.CollectObject
import com.landevan.duihuaedit.personal.adapter.MyCollectAdapter
import com.landevan.duihuaedit.personal.presenter.MyCollectPresenter
import com.landevan.duihuaedit.personal.viewinterface.MyCollectView

class MyCollectActivity : BaseActivity(), MyCollectView, IXListViewListener {

    /**
     * Last page number requested; getLastParam rewrites it on every call.
     */
    private var page: Int = 0
    /**
     * Latest response passed to showCollectData; its currentPage sets the next page, and its
     * hasMore decides whether load-more comes back when edit mode ends.
     */
    private var createObject: CollectObject? = null
    private val titleText: TextView by bindView(R.id.common_title_bar_title_text_view)
    private val backButton: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val listView: XListView by bindView(R.id.listview)
    private val loadFailView: LoadFailView by bindView(R.id.load_fail)
    private val editText: TextView by bindView(R.id.common_title_bar_right_text_view)
    private val deleteText: TextView by bindView(R.id.tv_delete)

    private var adapter = MyCollectAdapter()
    private var presenter = MyCollectPresenter()
    private var list = ArrayList<NovelObject>()
    /**
     * "new" for refresh or reload and "next" for load-more; the presenter reads it through
     * getType.
     */
    private var refreshType = "new"
    /**
     * Ids of the rows checked in edit mode; the same instance goes to the adapter and is returned
     * by getDeleteListItems.
     */
    private var deleteList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect)
        initViews()
        // The view is attached before loadData so the presenter has a view to call back into.
        presenter.attachView(this)
        presenter.loadData()
    }

    fun initViews() {
        titleText.text = "我的收藏"
        backButton.setOnClickListener { finish() }
        adapter.context = this
        adapter.list = list
        adapter.deleteList = deleteList
        listView.setAdapter(adapter)
        listView.setXListViewListener(this)
        editText.setTextColor(0xFF333333.toInt())
        editText.text = "编辑"
        loadFailView.setReloadListener {
            refreshType = "new"
            presenter.loadData()
        }
        // Entering edit mode clears any earlier selection and turns off pull-refresh and
        // load-more, so the list does not change while rows are being chosen. Leaving edit mode
        // turns refresh back on, and turns load-more on only when hasMore is 1.
        editText.setOnClickListener {
            if (adapter.editStatus) {
                editText.text = "编辑"
                adapter.editStatus = false
                deleteText.visibility = View.GONE
                listView.setPullRefreshEnable(true)
                if (createObject!!.hasMore == 1) {
                    listView.setPullLoadEnable(true)
                } else {
                    listView.setPullLoadEnable(false)
                }
            } else {
                editText.text = "取消"
                adapter.editStatus = true
                deleteText.visibility = View.VISIBLE
                deleteList.clear()
                listView.setPullRefreshEnable(false)
                listView.setPullLoadEnable(false)
            }
            // Redraws the rows so they reflect the new editStatus.
            adapter.notifyDataSetChanged()
        }
        // positions are offset by one for the list header
        listView.setOnItemClickListener { adapterView , view , i, l ->
            if (adapter.editStatus) {
                // In edit mode a tap flips the row's radio button and adds or removes that item's
                // id, so the checked state and deleteList stay in step.
                val b = view.findViewById(R.id.iv_choose) as RadioButton
                if (b.isChecked) {
                    b.isChecked = false
                    deleteList.remove(list[i - 1].id)
                } else {
                    b.isChecked = true
                    deleteList.add(list[i - 1].id)
                }
            } else {
                // Outside edit mode a tap opens the item's url through PushRouter.
                PushRouter.route(this, list[i - 1].url)
            }
        }
        deleteText.setOnClickListener {
            // Deletion starts only after the user confirms; the presenter gets the chosen ids
            // through getDeleteListItems.
            DialogUtils.showDialog(this , "" , "是否确定删除？" , DialogInterface.OnClickListener { _, _ ->
                presenter.deleteCollect()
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
        listView.stopRefresh(true)
    }

    override fun stopLoadMore() {
        listView.stopLoadMore()
    }

    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    // number of the page to request next
    override fun getLastParam(): String {
        // A refresh, or a first load with no response yet, gives page 1; a "next" load after a
        // response with currentPage 2 gives page 3.
        if (refreshType == "new" || createObject==null) {
            page = 0
        } else {
            page = createObject!!.currentPage
        }
        page += 1
        return page.toString()
    }

    override fun noLoadMore() {
        listView.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listView.setPullLoadEnable(true)
    }

    override fun showCollectData(favorite: CollectObject?) {
        loadFailView.visibility = View.GONE
        listView.visibility = View.VISIBLE
        // Only the response is kept here; the rows themselves come through getDataList and
        // notifyDataChanged.
        createObject = favorite
    }

    override fun onRefresh() {
        refreshType = "new"
        presenter.loadData()
    }

    override fun onLoadMore() {
        refreshType = "next"
        presenter.loadData()
    }

    override fun getDeleteListItems(): ArrayList<String> {
        return deleteList
    }

    override fun showLoadFail() {
        loadFailView.visibility = View.VISIBLE
        listView.visibility = View.GONE
    }

    override fun showEdit() {
        editText.visibility = View.VISIBLE
    }

    override fun hideEdit() {
        editText.visibility = View.GONE
    }

    /**
     * Leaves edit mode and hides the edit and delete controls; the pull-refresh and load-more
     * settings stay as they are.
     */
    override fun resetEdit() {
        editText.visibility = View.GONE
        editText.text = "编辑"
        adapter.editStatus = false
        deleteText.visibility = View.GONE
    }
}
