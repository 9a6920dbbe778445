/*
 * Shows a novel's chapter catalog as a list and passes the reader's chosen chapter back to the
 * calling screen. On create it reads the novel name and current chapter id from the intent, wires
 * the adapter to a shared list, then attaches the presenter and asks it to load. The presenter
 * reaches the list through getList, reports the chapter total through showCount and refreshes rows
 * through notification. The close button, the back key and tapping the current chapter all finish
 * without setting a result; tapping any other chapter returns its id with result code 200.
 */
package com.wd.dhedit.novel

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pb.book.R
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.bindView
import com.wd.dhedit.novel.adapter.CataLogAdapter
import com.wd.dhedit.novel.bean.CataLogsObject
import com.wd.dhedit.novel.presenter.CataLogPersenter
import com.wd.dhedit.novel.viewinterface.CataLogView

class CataLogActivity : MGBaseActivity(), CataLogView {
    private val tvNovelName: TextView by bindView(R.id.tv_novel_name)
    private val tvChapterNum: TextView by bindView(R.id.tv_chapter_num)
    private val listview: ListView by bindView(R.id.listview)
    private val rlClose: RelativeLayout by bindView(R.id.rl_close)

    /**
     * The adapter receives this instance once and getList exposes the same one, so it must be
     * changed in place rather than reassigned, or new rows would never reach the adapter.
     */
    private var list: ArrayList<CataLogsObject.CatLog> = ArrayList()
    private var adapter: CataLogAdapter = CataLogAdapter()
    private var presenter: CataLogPersenter = CataLogPersenter()
    private var chapterId=""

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
        // The `!!` makes a missing "chapter_id" extra throw here, before the list is set up.
        chapterId = intent.getStringExtra("chapter_id")!!
        adapter.setChapterId(chapterId)
        adapter.setContext(this)
        adapter.setList(list)
        listview.adapter = adapter

        rlClose.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                out(false)
            }

        })

        listview.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, itemId: Long) {
                // Picking the current chapter just closes; another chapter is returned as the result
                if(chapterId==list[position].id.toString()){
                    finish()
                    overridePendingTransition(R.anim.in_from_up, R.anim.out_to_up);
                }else{
                    // chapterId is updated before out(true) so that the returned extra carries the
                    // tapped chapter rather than the old one.
                    chapterId = list[position].id.toString()
                    out(true)
                }
            }
        })
    }

    override fun showCount(count: Int) {
        // For a count of 120 this shows "共120章".
        tvChapterNum.text = "共" + count.toString() + "章"
    }

    override fun getList(): ArrayList<CataLogsObject.CatLog> {
        return list
    }

    override fun notification() {
        adapter.notifyDataSetChanged()
    }

    override fun getNovelId(): String {
        return intent.getStringExtra("novel_id")!!
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and sent through out(false), so leaving plays the same slide
        // animation as the close button.
        if (keyCode ==KeyEvent.KEYCODE_BACK) {
            out(false)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * With isSelect true, chapterId is returned under "chapter_id" with result code 200; with
     * false, no result is set before finishing.
     */
    fun out(isSelect:Boolean) {
        if(isSelect) {
            val intent=Intent()
            intent.putExtra("chapter_id",chapterId)
            setResult(200, intent)
        }
        finish()
        overridePendingTransition(R.anim.in_from_up, R.anim.out_to_up);
    }


}
