/*
 * Shows one share-income ranking at a time, chosen by rankType (1 for today, 2 for the week).
 * selectType stores the type, restyles the two tabs, empties the list and asks ShareRankPresenter
 * for a new ranking. The presenter reads the type through getRankType and hands results back
 * through bindRankList, which replaces items. Summary texts arrive separately as ShareSummary
 * events on the default EventBus while the activity is between onCreate and onDestroy.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.personalcenter.bean.RankUserItem
import com.pb.book.personalcenter.bean.ShareRankList
import com.pb.book.personalcenter.bean.ShareSummary
import com.pb.book.personalcenter.view.RankView
import com.pb.book.personalcenter.presenter.ShareRankPresenter
import de.greenrobot.event.EventBus

/**
 * 分享赚钱排行榜：今日榜（pos 0，type 1）和本周榜（pos 1，type 2）两页，
 * 每行名次、头像、昵称、收益，自己那行高亮；榜单说明和标题随数据（ShareSummary）更新。
 */
class ShareRankActivity : MGBaseActivity(), RankView {
    /**
     * Either 1 or 2, and set only by selectType.
     */
    private var rankType = 1
    private val items = ArrayList<RankUserItem>()
    private val adapter = RankAdapter()
    private val presenter = ShareRankPresenter()
    private lateinit var tvToday: TextView
    private lateinit var tvWeek: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvInstruction: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_rank)
        tvTitle = findViewById(R.id.common_title_bar_title_text_view)!!
        tvTitle.text = "收益排行"
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        tvToday = findViewById(R.id.tv_rank_today)!!
        tvWeek = findViewById(R.id.tv_rank_week)!!
        tvInstruction = findViewById(R.id.tv_rank_instruction)!!
        // The optional area label is hidden when the extra is missing or empty.
        val area = intent.getStringExtra("area")
        val tvArea = findViewById<TextView>(R.id.tv_rank_area)!!
        if (TextUtils.isEmpty(area)) {
            tvArea.visibility = View.GONE
        } else {
            tvArea.text = area
        }
        findViewById<ListView>(R.id.lv_rank)!!.adapter = adapter
        tvToday.setOnClickListener { selectType(1) }
        tvWeek.setOnClickListener { selectType(2) }
        // The view link and the event subscription are both in place before selectType below
        // issues the first request.
        presenter.shareRankView = this
        EventBus.getDefault().register(this)
        // A pos of 0, or no extra at all, opens the daily tab; any other pos, e.g. 1, opens the
        // weekly one.
        selectType(if (intent.getIntExtra("pos", 0) == 0) 1 else 2)
    }

    private fun selectType(type: Int) {
        rankType = type
        tvToday.isSelected = type == 1
        tvWeek.isSelected = type == 2
        tvToday.setTextColor(if (type == 1) 0xffef3a3a.toInt() else 0xff666666.toInt())
        tvWeek.setTextColor(if (type == 2) 0xffef3a3a.toInt() else 0xff666666.toInt())
        // Emptied before the request so the previous tab's rows are not shown under the newly
        // selected tab.
        items.clear()
        adapter.notifyDataSetChanged()
        presenter.getShareRank()
    }

    override fun getRankType(): Int = rankType

    override fun bindRankList(rankList: ShareRankList) {
        items.clear()
        // Replaces the list and never appends, since each response is a full ranking.
        items.addAll(rankList.top_list)
        adapter.notifyDataSetChanged()
    }

    fun onEventMainThread(summary: ShareSummary) {
        tvInstruction.text = summary.primaryText
        // The title keeps its current text when secondaryText is empty.
        if (!TextUtils.isEmpty(summary.secondaryText)) {
            tvTitle.text = summary.secondaryText
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private inner class RankAdapter : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: LayoutInflater.from(this@ShareRankActivity).inflate(R.layout.item_share_ranking, parent, false)
            val item = items[position]
            // self 0 gets the plain background and any other value gets the highlight. It is set
            // on every row because rows are recycled.
            view.setBackgroundColor(if (item.self == 0) 0xffffffff.toInt() else 0xfffff8d7.toInt())
            view.findViewById<TextView>(R.id.tv_num)!!.text = item.rank
            val ivHead = view.findViewById<ImageView>(R.id.iv_user_photo)!!
            ImageLoader.displayWithPlaceholder(ivHead, item.headImgUrl, R.drawable.default_user_head_view)
            // A new listener is set on each bind, so a recycled head view opens the current row's
            // user page.
            ivHead.setOnClickListener { UrlRouter.openUrl(this@ShareRankActivity, item.userSchema) }
            view.findViewById<TextView>(R.id.tv_username)!!.text = item.userName
            view.findViewById<TextView>(R.id.tv_income)!!.text = item.income
            return view
        }
    }
}
