/*
 * Shows a novel's chapter list and lets the user pick one, returning the choice to the activity
 * that started it. onCreate fills the header and adapter from intent extras. It then attaches
 * itself to the presenter before calling loadData. For the presenter it exposes getNovelId,
 * getList, showCount and notification. Picking a new chapter finishes with result code 200 and the
 * chapter id. Back, the close button, or picking the current chapter finish without setting a
 * result.
 */
package com.landevan.duihuaedit.novel

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.uibase.BaseActivity
import com.landevan.duihuaedit.novel.adapter.CataLogAdapter
import com.landevan.duihuaedit.novel.bean.CataLogsObject
import com.landevan.duihuaedit.novel.presenter.CataLogPersenter
import com.landevan.duihuaedit.novel.viewinterface.CataLogView

class CataLogActivity : BaseActivity(), CataLogView {

    /**
     * Each view property runs findViewById on every access instead of keeping the view.
     */
    private val tvNovelName: TextView
        get() = findViewById(R.id.tv_novel_name) as TextView
    private val tvChapterNum: TextView
        get() = findViewById(R.id.tv_chapter_num) as TextView
    private val listview: ListView
        get() = findViewById(R.id.listview) as ListView
    private val rlClose: RelativeLayout
        get() = findViewById(R.id.rl_close) as RelativeLayout

    private var chapterId: String = ""
    /**
     * The adapter holds this same list instance and getList returns it, so anything added to it
     * shows up after notification calls notifyDataSetChanged.
     */
    private var chapterList = ArrayList<CataLogsObject.CatLog>()
    private var adapter = CataLogAdapter()
    private val presenter = CataLogPersenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog)
        setSwipeBackEnable(false)
        initView()
        presenter.attachView(this)
        presenter.loadData()
    }

    private fun initView() {
        tvNovelName.text = intent.getStringExtra("novel_name")
        // The starting chapter id goes to the adapter and is later compared with a tapped row's id
        // to tell a new pick from the current one.
        chapterId = intent.getStringExtra("chapter_id")
        adapter.setChapterId(chapterId)
        adapter.setContext(this)
        adapter.setList(chapterList)
        listview.adapter = adapter
        rlClose.setOnClickListener {
            out(false)
        }
        listview.setOnItemClickListener { parent, view, position, id ->
            // Picking another chapter returns it to the caller, picking the current one just closes
            if (chapterId != chapterList[position].id.toString()) {
                chapterId = chapterList[position].id.toString()
                out(true)
            } else {
                finish()
                overridePendingTransition(R.anim.in_from_up, R.anim.out_to_up)
            }
        }
    }

    override fun showCount(count: Int) {
        // For a count of 12 the header reads 共12章.
        tvChapterNum.text = "共" + count.toString() + "章"
    }

    override fun getList(): ArrayList<CataLogsObject.CatLog> {
        return chapterList
    }

    override fun notification() {
        adapter.notifyDataSetChanged()
    }

    override fun getNovelId(): String {
        return intent.getStringExtra("novel_id")
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With isSelect true, the current chapterId is put under chapter_id with result code 200. With
     * false, no result is set before finishing, and both paths use the same slide-up transition.
     */
    fun out(isSelect: Boolean) {
        if (isSelect) {
            val intent = Intent()
            intent.putExtra("chapter_id", chapterId)
            setResult(200, intent)
        }
        finish()
        overridePendingTransition(R.anim.in_from_up, R.anim.out_to_up)
    }
}
