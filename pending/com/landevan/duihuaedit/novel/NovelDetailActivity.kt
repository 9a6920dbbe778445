/*
 * Shows one novel's cover, name, author, description, read count and comment count, and opens its
 * reading or comment page. onCreate makes the window full-screen and untitled, wires the click and
 * reload listeners, then attaches the presenter and calls loadData. The presenter gets the novel
 * id through getParams and answers through showData, the loading callbacks, and loadSuccess or
 * loadFail. The novel field stays null until showData receives one, and each of the three click
 * handlers does nothing while it is null.
 */
package com.landevan.duihuaedit.novel

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.ImageLoader
import com.landevan.duihuaedit.common.widget.LoadFailView
import com.landevan.duihuaedit.main.bean.NovelObject
import com.landevan.duihuaedit.novel.presenter.NovelDetailPresenter
import com.landevan.duihuaedit.novel.viewinterface.NovelDetailView

class NovelDetailActivity : BaseActivity(), NovelDetailView {

    private val ivNovelCover: ImageView
        get() = findViewById(R.id.iv_novel_cover) as ImageView
    private val tvReadNum: TextView
        get() = findViewById(R.id.tv_read_num) as TextView
    private val tvStartRead: TextView
        get() = findViewById(R.id.tv_start_read) as TextView
    private val tvCommentNum: TextView
        get() = findViewById(R.id.tv_comment_num) as TextView
    private val tvNovelDes: TextView
        get() = findViewById(R.id.tv_novel_des) as TextView
    private val tvAuthor: TextView
        get() = findViewById(R.id.tv_author) as TextView
    private val tvNovelName: TextView
        get() = findViewById(R.id.tv_novel_name) as TextView
    private val loadFail: LoadFailView
        get() = findViewById(R.id.loadFail) as LoadFailView

    private var novel: NovelObject? = null
    private var presenter = NovelDetailPresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is set, which is why this
        // precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_detail)
        initViews()
        presenter.attachView(this)
        presenter.loadData()
    }

    fun initViews() {
        // Start-read and the cover both open the read scheme and close this page. The comment
        // count opens the comment scheme and leaves this page open.
        tvStartRead.setOnClickListener {
            if (novel != null) {
                PushRouter.open(this, novel!!.readScheme)
                finish()
            }
        }
        ivNovelCover.setOnClickListener {
            if (novel != null) {
                PushRouter.open(this, novel!!.readScheme)
                finish()
            }
        }
        tvCommentNum.setOnClickListener {
            if (novel != null) {
                PushRouter.open(this, novel!!.commentScheme)
            }
        }
        // Reload simply calls loadData again; the failure view is hidden only once the presenter
        // calls loadSuccess.
        loadFail.setReloadListener(object : LoadFailView.ReloadListener {
            override fun onReload() {
                presenter.loadData()
            }
        })
    }

    override fun showData(novelObject: NovelObject?) {
        novel = novelObject
        if (novel != null) {
            // A null novel leaves whatever was shown before in place. For the cover, the default
            // book icon is passed to ImageLoader along with the image url.
            ImageLoader.loadImage(ivNovelCover, novel!!.coverInfo!!.image!!.url, R.drawable.icon_book_default)
            tvAuthor.text = novel!!.author
            tvCommentNum.text = novel!!.commentNum
            tvNovelDes.text = novel!!.description
            tvNovelName.text = novel!!.name
            tvReadNum.text = novel!!.readNum
        }
    }

    override fun loadFail() {
        loadFail.visibility = View.VISIBLE
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun loadSuccess() {
        loadFail.visibility = View.GONE
    }

    override fun getParams(): String {
        return intent.getStringExtra("novel_id")
    }
}
