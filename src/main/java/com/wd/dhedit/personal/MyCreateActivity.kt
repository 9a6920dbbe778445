/*
 * Shows the user's created novels in a pull-to-refresh list with a button that routes to an
 * add-creation link. The activity is the view for MyCreatePresenter: resuming, pulling down or
 * receiving an EditCompleteEvent sets refreshType to "new" and calls loadData, while pulling up
 * sets it to "next". Through the MyCreateView methods it exposes that type, the next page number
 * and the shared list. It also takes back the latest CreateObject, load-more toggling and
 * list-change notifications.
 */
package com.wd.dhedit.personal

import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.limxing.xlistview.view.XListView.IXListViewListener
import com.pb.book.R
import com.pb.book.common.push.PushRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import com.wd.dhedit.account.bean.EditCompleteEvent
import com.wd.dhedit.main.bean.NovelObject
import com.wd.dhedit.personal.adapter.AllCreateAdapter
import com.wd.dhedit.personal.bean.CreateObject
import com.wd.dhedit.personal.viewinterface.MyCreateView
import com.wd.dhedit.personal.presenter.MyCreatePresenter
import de.greenrobot.event.EventBus
import java.util.ArrayList

class MyCreateActivity : MGBaseActivity(), IXListViewListener, MyCreateView {

    private val title: TextView by bindView(R.id.common_title_bar_title_text_view)
    private val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val rlAddCreate:RelativeLayout by bindView(R.id.rl_add_create)
    private val listview: XListView by bindView(R.id.listview)

    private var page: Int = 0
    /**
     * Latest CreateObject handed over by setCreateObject, null until then; it supplies both the
     * page number for paging and the add-create link.
     */
    private var myCreateObject: CreateObject? = null
    private val adapter: AllCreateAdapter = AllCreateAdapter(this)
    private val presenter: MyCreatePresenter = MyCreatePresenter()
    /**
     * One list instance is given to the adapter and returned by getDataList, so changes made to it
     * appear after notifityDataChanged.
     */
    private val list: ArrayList<NovelObject> = ArrayList()
    /**
     * Only "new" or "next" is ever assigned.
     */
    private var refreshType : String = "new"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_create)
        initViews()
        presenter.attachView(this)
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this)
    }


    public fun initViews() {
        title.text = "我的创作"
        back.setOnClickListener {
            finish()
        }
        adapter.setContext(this)
        adapter.setData(list)
        listview.setAdapter(adapter)
        listview.setXListViewListener(this)

        rlAddCreate.setOnClickListener {
            // Clicks before any CreateObject has been received do nothing.
            if (myCreateObject != null) {
                PushRouter.route(this, myCreateObject!!.link)
            }
        }
    }

    override fun getType(): String {

        return refreshType
    }

    override fun getDataList(): ArrayList<NovelObject> {
        return list
    }

    override fun stopLoadMore() {
        listview.stopLoadMore()
    }

    override fun stopRefresh() {
        listview.stopRefresh(true)
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    // Page to request next: starts over at 1 on refresh, otherwise follows the last loaded page
    override fun getLastParam(): String {
        if (refreshType == "new" || myCreateObject == null) {
            // Worked example: with "next" and a last object on page 2, page becomes 3 and "3" is
            // returned; on "new", or with no object yet, the result is "1".
            page = 0
        } else {
            myCreateObject?.let {
                page = it.page
            }
        }
        page++
        return page.toString()
    }

    override fun noLoadMore() {
        this.listview.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        this.listview.setPullLoadEnable(true)
    }

    override fun setCreateObject(createObject: CreateObject?) {
        myCreateObject = createObject
    }

    override fun onRefresh() {
        refreshType = "new"
        presenter.loadData()
    }

    override fun onLoadMore() {
        refreshType = "next"
        presenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention; a finished edit
     * reloads from the first page.
     */
    public fun onEventMainThread(event : EditCompleteEvent) {
        refreshType = "new"
        presenter.loadData()
    }

    public override fun onResume() {
        super.onResume()
        // Because onResume also runs after onCreate, this performs the first load as well as
        // reloading on every return.
        refreshType = "new"
        presenter.loadData()
    }
}
