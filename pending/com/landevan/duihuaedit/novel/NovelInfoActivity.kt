/*
 * Shows one novel's details and its paragraph list, keyed by the novel_id extra read in onCreate.
 * A header view built in initView holds the cover, name, description, counts and tags, and
 * showHead fills it from the latest NovelInfoBean. loadData pages through /book/getNovelInfo:
 * "new" restarts from the top and redraws the header, while "next" appends after the last loaded
 * chapter id. onResume, pull-to-refresh and a successful delete restart with "new", and pull-up
 * loads "next". The isRefresh flag lets only one request run at a time.
 */
package com.landevan.duihuaedit.novel

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.api.ApiRequest
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.bindView
import com.landevan.duihuaedit.common.utils.DialogUtils
import com.landevan.duihuaedit.novel.adapter.NovelParagraphAdapter
import com.landevan.duihuaedit.novel.bean.NovelInfoBean
import platform.http.callback.HttpCallback
import platform.http.callback.SimpleCallback

/**
 * Implements IXListViewListener so that listView, once initView registers this activity, calls
 * onRefresh and onLoadMore.
 */
class NovelInfoActivity : BaseActivity(),XListView.IXListViewListener {


    lateinit var ivNovelCover: ImageView
    lateinit var tvNovelName: TextView
    lateinit var tvNovelDes: TextView
    lateinit var tvNovelNum: TextView
    lateinit var tvNovelEdit: TextView
    lateinit var tv_read_num: TextView
    lateinit var ll_tags: LinearLayout
    lateinit var totalPar: TextView


    /**
     * Holds the last successful response of either type; showHead and the add-chapter click both
     * read it.
     */
    private var info: NovelInfoBean? = null
    /**
     * True while a getNovelInfo request is in flight; loadData returns at once while it is set, so
     * a call made then is dropped, not queued.
     */
    var isRefresh = false
    private var adapter = NovelParagraphAdapter()
    /**
     * The same instance is handed to the adapter in initView, so changing it and then calling
     * notifyDataSetChanged is what updates the rows.
     */
    private var list = java.util.ArrayList<NovelInfoBean.Paragraph>()
    /**
     * Always "new" or "next"; each caller sets it just before calling loadData.
     */
    private var loadType = "new"


    var dnovel_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_info)
        initView()
        dnovel_id = intent.getStringExtra("novel_id")
        // The loading state shown here is cleared when the first load started by onResume
        // finishes.
        showLoading()
    }


    private fun initView() {
        title.setText("作品信息")
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        adapter.setData(list)
        listView.setAdapter(adapter)
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setXListViewListener(this)

        var view = LayoutInflater.from(this).inflate(R.layout.head_novel_info, null)
        ivNovelCover = view.findViewById(R.id.iv_cover) as ImageView
        tvNovelName = view.findViewById(R.id.tv_novel_name) as TextView
        tvNovelDes = view.findViewById(R.id.tv_novel_des) as TextView
        tvNovelNum = view.findViewById(R.id.tv_num) as TextView
        tvNovelEdit = view.findViewById(R.id.tv_edit) as TextView
        tv_read_num = view.findViewById(R.id.tv_read_num) as TextView
        ll_tags = view.findViewById(R.id.ll_tags) as LinearLayout
        totalPar = view.findViewById(R.id.tv_total_par_num) as TextView
        listView.addHeaderView(view)

        listView.setOnItemLongClickListener(object :AdapterView.OnItemLongClickListener{
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                // For example, position 2 maps to list[0], and positions 0 and 1 return false so
                // the long press is not consumed.
                val index = position - 2
                if (index < 0 || index >= list.size) return false
                // The chapter id is captured at long-press time, so the delete hits this row even
                // if the list reloads while the dialog is open.
                val chapterId = list[index].chapterId
                DialogUtils.showDialog(this@NovelInfoActivity,"","是否删除？",DialogInterface.OnClickListener { dialog, which ->
                    val map = HashMap<String, String>()
                    map.put("dnovel_id", dnovel_id)
                    // list positions are offset by the header views
                    map.put("chapter_id",chapterId)

                    showLoading()
                    // Add-chapter stays disabled during the delete and is enabled again in
                    // onFinish, whether the request succeeded or failed.
                    tvAddChapter.isClickable = false

                    ApiRequest("/book/delParagraphToNovel")
                            .request(map,object : SimpleCallback() {
                                override fun onSuccess() {
                                    // Reloads from the top so the deleted paragraph disappears and
                                    // the header counts update.
                                    loadType = "new"
                                    loadData()
                                }

                                override fun onFinish() {
                                    super.onFinish()
                                    tvAddChapter.isClickable = true
                                    hideLoading()
                                }
                            })
                },null,"确定","取消")

                return true
            }

        })
    }

    private val title: TextView by bindView(R.id.common_title_bar_title_text_view)

    private val back: ImageButton by bindView(R.id.common_title_bar_left_button)

    private val listView: XListView by bindView(R.id.listview)

    private val tvAddChapter: TextView by bindView(R.id.tv_add_chapter)

    override fun onRefresh() {
        loadType = "new"
        loadData()
    }

    override fun onLoadMore() {
        loadType = "next"
        loadData()
    }



    fun loadData(){
        if (isRefresh) return
        isRefresh = true
        // Copied so that a later change to loadType cannot change how this response is handled.
        val type = loadType

        var map = HashMap<String, String>()
        map.put("dnovel_id", dnovel_id)
        map.put("type", type)

        // This is a cursor. If the last loaded row has chapterId "57", a "next" request sends
        // last_chapter_id "57". A "new" request, or one made with an empty list, sends an empty id
        // to start from the top.
        if (type == "new" || list.size == 0) {
            map.put("last_chapter_id", "")
        } else {
            map.put("last_chapter_id", list[list.size - 1].chapterId)
        }

        ApiRequest("/book/getNovelInfo")
                .request(map,object : HttpCallback<NovelInfoBean>() {
                    var result: NovelInfoBean? = null
                    override fun onSuccess(data: NovelInfoBean?) {
                        result = data
                        info = data
                    }

                    override fun onFinish() {
                        super.onFinish()
                        isRefresh = false
                        // On failure or a null body the list and header stay as they were; only
                        // the loading state and the list view are updated.
                        if (result == null) {
                            hideLoading()
                            if (type == "new") listView.a(true) else listView.a()
                            return
                        }
                        if (type == "new") {
                            hideLoading()
                            showHead()
                            // The list is cleared only after a successful response, so a failed
                            // refresh keeps the old rows visible.
                            list.clear()
                            listView.a(true)
                        } else {
                            listView.a()
                        }

                        var chapters = info!!.chapters
                        var arr = chapters!!.list
                        if (arr.size > 0) {
                            list.addAll(arr)
                        }
                        // An empty result closes the screen. Deleting the last paragraph, for
                        // example, triggers a "new" reload that returns nothing, and finish()
                        // follows.
                        if (list.size == 0){
                            finish()
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    fun showHead(){



        val novelObject = info!!.novel
        ImageLoader.loadImage(ivNovelCover,novelObject!!.cover!!.image!!.url, R.drawable.icon_book_default)
        tvNovelName.setText(novelObject.name)
        tvNovelDes.setText(novelObject.description)
        tvNovelNum.setText(Html.fromHtml(novelObject.countHtml))
        tv_read_num.setText(novelObject.readCount)

        if (novelObject.tags.size > 0) {
            ll_tags.setVisibility(View.VISIBLE)
            // Old tag views are cleared first so that repeated "new" loads do not stack duplicate
            // tags.
            ll_tags.removeAllViews()
            var inflater = LayoutInflater.from(this)
            for (i in 0..novelObject.tags.size-1) {
                var tag = novelObject.tags[i]
                var view = inflater.inflate(R.layout.item_search_result_tag, null)
                (view.findViewById(R.id.tv_tag) as TextView).setText(tag.name)

                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Each tag view routes to its own tag's target, captured per loop
                        // iteration.
                        PushRouter.route(this@NovelInfoActivity, tag.target)
                    }
                })

                ll_tags.addView(view)

            }
        } else {
            ll_tags.setVisibility(View.GONE)
        }

        // These listeners are replaced on each showHead. The edit target is taken from the novel
        // captured here, while the add-chapter click reads info when it is clicked.
        tvNovelEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PushRouter.route(this@NovelInfoActivity,novelObject.editTarget)
            }
        })
        val chapters = info!!.chapters
        totalPar.setText(chapters!!.total)

        tvAddChapter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PushRouter.route(this@NovelInfoActivity,info!!.addChapterTarget)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads from the top every time the screen returns to the front, for example after a
        // routed edit or add-chapter screen closes.
        loadType = "new"
        loadData()
    }
}
