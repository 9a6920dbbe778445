/*
 * Shows one novel's details in a list header and pages its paragraphs below, loaded from
 * "/book/getNovelInfo" for the id passed in the "novel_id" extra. A refresh ("new") rebuilds the
 * header and replaces the list, while a load-more ("next") appends items after the last held
 * chapterId. The shared flag isRefresh allows only one fetch at a time. A long press deletes a
 * paragraph through "/book/delParagraphToNovel" and then reloads from the start. Every onResume
 * triggers a fresh load, so returning from a routed editing screen shows current data.
 */
package com.wd.dhedit.novel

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
import com.pb.book.R
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.push.PushRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.bindView
import com.pb.book.common.utils.DialogUtils
import com.wd.dhedit.novel.adapter.NovelParagraphAdapter
import com.wd.dhedit.novel.bean.NovelInfoBean
import platform.http.callback.HttpCallback
import platform.http.callback.ResponseCallback

class NovelInfoActivity : MGBaseActivity(), XListView.IXListViewListener {

    private val title: TextView by bindView(R.id.common_title_bar_title_text_view)

    private val back: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val listView: XListView by bindView(R.id.listview)

    private val tvAddChapter: TextView by bindView(R.id.tv_add_chapter)

    lateinit var ivNovelCover: ImageView
    lateinit var tvNovelName: TextView
    lateinit var tvNovelDes: TextView
    lateinit var tvNovelNum: TextView
    lateinit var tvNovelEdit:TextView
    lateinit var tv_read_num: TextView
    lateinit var ll_tags: LinearLayout
    lateinit var totalPar:TextView

    /**
     * The adapter holds this same list instance, so changes to list take effect after
     * notifyDataSetChanged.
     */
    private var adapter = NovelParagraphAdapter()
    private var list = ArrayList<NovelInfoBean.Paragraph>()

    /**
     * Either "new" or "next". loadData reads it once, when it starts a request.
     */
    private var loadType = "new"
    var dnovel_id = ""

    private var info: NovelInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_info)
        initView()
        // The !! throws if the "novel_id" extra is missing. The first fetch is left to onResume,
        // which runs after onCreate, so only the loading indicator starts here.
        dnovel_id = intent.getStringExtra("novel_id")!!
        showLoading()
    }

    private fun initView() {
        title.text = "作品信息"
        back.setOnClickListener { finish() }
        adapter.setData(list)
        listView.adapter = adapter
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setXListViewListener(this)

        //HEAD
        val view = LayoutInflater.from(this).inflate(R.layout.head_novel_info, null)

        ivNovelCover = view.findViewById<ImageView>(R.id.iv_cover) as ImageView
        tvNovelName = view.findViewById<View>(R.id.tv_novel_name) as TextView
        tvNovelDes = view.findViewById<View>(R.id.tv_novel_des) as TextView
        tvNovelNum = view.findViewById<View>(R.id.tv_num) as TextView
        tvNovelEdit = view.findViewById<View>(R.id.tv_edit) as TextView
        tv_read_num = view.findViewById<View>(R.id.tv_read_num) as TextView
        ll_tags = view.findViewById<View>(R.id.ll_tags) as LinearLayout

        totalPar = view.findViewById<View>(R.id.tv_total_par_num) as TextView

        listView.addHeaderView(view)

        listView.setOnItemLongClickListener(object:AdapterView.OnItemLongClickListener{
            override fun onItemLongClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long): Boolean {
                // The code treats the first two rows as non-paragraph rows, so row 2 maps to
                // list[0] and row 3 to list[1]. Rows outside the list fall through as unhandled.
                if (position - 2 < 0 || position - 2 >= list.size) return false
                DialogUtils.showCustomButtonDialog(this@NovelInfoActivity, "", "是否删除？", DialogInterface.OnClickListener { dialog, which ->
                    val map = HashMap<String, String>()
                    map.put("dnovel_id", dnovel_id)
                    map.put("chapter_id", list[position-2].chapterId)
                    showLoading()
                    // Adding chapters stays disabled until the delete request finishes, whether it
                    // succeeds or fails.
                    tvAddChapter.setClickable(false)
                    ApiRequest("/book/delParagraphToNovel").post(map, object : HttpCallback(){
                        public override fun onSuccess() {
                            loadType = "new"
                            // On success, a full "new" reload replaces the list and header rather
                            // than removing the one row locally.
                            loadData()
                        }

                        public override fun onFinish() {
                            super.onFinish()
                            tvAddChapter.setClickable(true)
                            hideLoading()
                        }
                    })
                }, null, "确定", "取消")

                return true
            }
        })

    }

    override fun onRefresh() {
        loadType = "new"
        loadData()
    }

    override fun onLoadMore() {
        loadType = "next"
        loadData()
    }

    var isRefresh = false
    public fun loadData() {
        if (isRefresh) {
            // While a request is in flight, a second pull only stops its own indicator and is
            // dropped, not queued.
            if ("new".equals(loadType)) listView.stopRefresh(true) else listView.stopLoadMore()
            return
        }
        isRefresh = true
        // Copied so the callback keeps this request's kind even if onRefresh, onLoadMore or
        // onResume change loadType before the reply arrives.
        val type = loadType
        val map = HashMap<String, String>()
        map.put("dnovel_id", dnovel_id)
        map.put("type", type)
        // Paging uses a cursor: "next" sends the last held chapterId. A "new" request, or an empty
        // list, sends an empty id to start from the top.
        if(!"new".equals(type)&&list.size !=0){
            map.put("last_chapter_id", list.get(list.size-1).chapterId)
        } else {
            map.put("last_chapter_id", "")
        }

        ApiRequest("/book/getNovelInfo").post(map, object : ResponseCallback<NovelInfoBean>() {
            private var result: NovelInfoBean? = null

            // Only stores the reply. All UI work happens in onFinish, which handles success and
            // failure in one place.
            override fun onSuccess(bean: NovelInfoBean?) {
                result = bean
                info = bean
            }

            override fun onFinish() {
                super.onFinish()
                isRefresh = false
                // A null result means the request failed or returned nothing. The indicator is
                // stopped and the current list is kept unchanged.
                val bean = result ?: run {
                    hideLoading()
                    if (type.equals("new")) listView.stopRefresh(true) else listView.stopLoadMore()
                    return
                }
                if (type.equals("new")) {
                    hideLoading()
                    showHead()
                    // A refresh clears only after a successful reply, so a failed refresh leaves
                    // old rows on screen.
                    list.clear()
                    listView.stopRefresh(true)
                } else {
                    listView.stopLoadMore()
                }
                if (bean.page!!.items.size > 0) {
                    list.addAll(bean.page!!.items)
                }
                // An empty list after merging closes the screen. For example, deleting the only
                // paragraph reloads zero items and finishes.
                if (list.size == 0) {
                    finish()
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Expects info to be set and to hold detail, cover image and page. It is called only after a
     * successful "new" load, and any null here throws.
     */
    public fun showHead() {
        val bean = info!!
        val detail = bean.detail!!
        ImageLoader.displayWithPlaceholder(ivNovelCover, detail.cover!!.image!!.url, R.drawable.icon_book_default)
        tvNovelName.text = detail.name
        tvNovelDes.text = detail.des
        tvNovelNum.text = Html.fromHtml(detail.num)
        tv_read_num.text = detail.readNum

        if (detail.tags.size > 0) {
            ll_tags.setVisibility(View.VISIBLE)
            // The header persists across refreshes, so old tag views are cleared first to avoid
            // duplicates.
            ll_tags.removeAllViews()
            val inflater = LayoutInflater.from(this)
            for (tag in detail.tags) {
                val view = inflater.inflate(R.layout.item_search_result_tag, null)
                val tvTag = view.findViewById<View>(R.id.tv_tag) as TextView
                tvTag.text = tag.name
                view.setOnClickListener {
                    PushRouter.route(this@NovelInfoActivity, tag.target)
                }

                ll_tags.addView(view)
            }

        } else {
            ll_tags.setVisibility(View.GONE)
        }
        tvNovelEdit.setOnClickListener {
            PushRouter.route(this@NovelInfoActivity, detail.editTarget)
        }

        totalPar.text = bean.page!!.total

        tvAddChapter.setOnClickListener {
            // Reads info when clicked, so it uses the latest reply, including "next" loads. The
            // edit target above is instead fixed when the header was built.
            PushRouter.route(this@NovelInfoActivity, info!!.addChapterTarget)
        }
    }

    override fun onResume() {
        // Reloads from the start on every return to the screen, including the first start after
        // onCreate.
        super.onResume()
        loadType = "new"
        loadData()
    }
}
