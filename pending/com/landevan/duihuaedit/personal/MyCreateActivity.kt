/*
 * Shows the user's own created works in a pull-to-refresh list and loads them through
 * MyCreatePresenter, for which this activity is the view. The activity supplies the request type
 * ("new" or "next"), the page number and the shared list. The presenter calls back to stop the
 * list indicators, turn paging on or off, and notify the adapter. Resuming, pulling to refresh and
 * an EditCompleteEvent all set the type to "new" before loading, while loading more sets "next".
 * The stored CreateObject supplies both the last loaded page and the add-creation link.
 */
package com.landevan.duihuaedit.personal

import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.limxing.xlistview.view.XListView.IXListViewListener
import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.bindView
import com.landevan.duihuaedit.account.bean.EditCompleteEvent
import com.landevan.duihuaedit.main.bean.NovelObject
import com.landevan.duihuaedit.personal.bean.CreateObject
import com.landevan.duihuaedit.personal.adapter.AllCreateAdapter
import com.landevan.duihuaedit.personal.presenter.MyCreatePresenter
import com.landevan.duihuaedit.personal.viewinterface.MyCreateView
import de.greenrobot.event.EventBus
import java.util.ArrayList

class MyCreateActivity : BaseActivity(), IXListViewListener, MyCreateView {

    private val title : TextView by bindView(R.id.common_title_bar_title_text_view)

    private val back : ImageButton by bindView(R.id.common_title_bar_left_button)

    private val rlAddCreate : RelativeLayout by bindView(R.id.rl_add_create)

    private val listview : XListView by bindView(R.id.listview)

    /**
     * Null until the presenter calls setCreateObject, so paging and the add button fall back when
     * it is missing.
     */
    private var myCreateObject : CreateObject? = null

    private val adapter = AllCreateAdapter(this)

    private val presenter : MyCreatePresenter = MyCreatePresenter()

    /**
     * The same instance is passed to the adapter and returned from getDataList.
     */
    private val list : ArrayList<NovelObject> = ArrayList()

    /**
     * Read by the presenter through getType; "new" restarts paging at page 1, "next" continues
     * from the stored page.
     */
    private var refreshType : String = "new"

    private var page : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_create)
        initViews()

        // The presenter is attached here so the loadData call in onResume, which runs after
        // onCreate, already has a view.
        presenter.attachView(this)
        EventBus.getDefault().register(this)
    }

    fun initViews() {
        title.text = "我的创作"
        back.setOnClickListener { finish() }

        adapter.setContext(this)
        adapter.setData(list)
        listview.adapter = adapter
        listview.setXListViewListener(this)

        // Clicks do nothing until a CreateObject has been received.
        rlAddCreate.setOnClickListener { if(myCreateObject != null)PushRouter.open(this,myCreateObject!!.addCreateLink) }
    }

    override fun getType(): String = refreshType

    override fun getDataList(): ArrayList<NovelObject> = list

    override fun stopRefresh() {
        listview.a(true)
    }

    override fun stopLoadMore() {
        listview.a()
    }

    override fun notifityDataChanged() {
        adapter.notifyDataSetChanged()
    }

    // Next page number: starts over at 1 on refresh, otherwise follows the last loaded page
    override fun getLastParam(): String {
        if("new" == refreshType || null ==  myCreateObject){
            page = 0
        }else{
            page = myCreateObject!!.page
        }

        // With "next" and a stored page of 2, page becomes 3 and "3" is returned.
        page += 1

        return "$page"
    }

    override fun noLoadMore() {
        listview.setPullLoadEnable(false)
    }

    override fun haveLoadMore() {
        listview.setPullLoadEnable(true)
    }

    override fun setCreateObject(createObject: CreateObject?) {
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

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by EventBus on the main thread when an edit completes, and reloads the list from the
     * first page.
     */
    fun onEventMainThread(event: EditCompleteEvent) {
        refreshType = "new"
        presenter.loadData()
    }

    public override fun onResume() {
        super.onResume()
        // Reloads from the first page each time the screen comes back to the foreground, including
        // right after onCreate.
        refreshType = "new"
        presenter.loadData()
    }

}
