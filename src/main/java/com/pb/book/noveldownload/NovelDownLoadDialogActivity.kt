/*
 * Runs a dialog-styled screen where the reader picks how many chapters of a novel to download,
 * sees the computed cost and then pays or is sent to recharge. The novel id, order number, chapter
 * name and title come in as Intent extras. NovelDownLoadPresenter is attached to this activity as
 * its NovelDownLoadView: it loads the initial data into setInitBean and the cost into
 * setCountBean, and it reports progress through countIng, countDone and countFail. The user's
 * choice always ends up in downLoadNum, and every change to it is followed by
 * presenter.refreshCount(). EventBus login and payment events start a fresh load or recount.
 */
package com.pb.book.noveldownload

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pb.book.MGWebshellActivity
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.LoginEvent
import com.pb.book.common.AppConfig
import com.pb.book.common.UrlRouter
import com.pb.book.common.pay.PayResultEvent
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.DialogUtils
import com.pb.book.common.utils.StandardDialog
import com.pb.book.common.utils.bindView
import com.pb.book.noveldownload.model.DownloadInfo
import com.pb.book.noveldownload.model.PayDetailInfo
import com.pb.book.noveldownload.presenter.NovelDownLoadPresenter
import com.pb.book.noveldownload.viewinterface.NovelDownLoadView
import com.umeng.analytics.MobclickAgent

import de.greenrobot.event.EventBus

class NovelDownLoadDialogActivity : MGBaseActivity(), NovelDownLoadView {


  /**
   * While true, the confirm button does nothing. countIng and countFail set it, and only countDone
   * clears it.
   */
  private var initStatus = false
  /**
   * Gates the custom-count text watcher. It stays false until countIng has run once and is never
   * reset, so text set before the first count does not trigger a recount.
   */
  private var jisuanIng = false
  /**
   * Latest cost result; its showPay decides whether confirm opens recharge (1) or pays.
   */
  private var novelCountBean: PayDetailInfo? = null
  /**
   * Holds the preset counts, the upper limit and the rule text; the click handlers dereference it
   * with !!, so they expect setInitBean to have run.
   */
  private var novelInitBean: DownloadInfo? = null

  /**
   * Chapter count currently chosen; 0 means nothing is chosen.
   */
  private var downLoadNum = 0
  private var novleId = ""
  private var orderNum = ""
  private var currentChapterName = ""
  private var novelName = ""

  private var presenter: NovelDownLoadPresenter = NovelDownLoadPresenter()

  override fun onCreate(savedInstanceState: Bundle?) {
    // requestWindowFeature must come before setContentView, or the framework rejects it once
    // content exists.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    // 全屏设置，隐藏状态栏
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_download_dialog)
    setSwipeBackEnable(false)

    // initData runs first because initViews copies novelName and currentChapterName into their
    // views.
    initData()
    initViews()

    // The view is attached before the first load so the presenter's callbacks have a target.
    presenter.attachView(this)
    presenter.loadDownloadInfo()

    // Registration is paired with unregister in onDestroy; the onEventMainThread handlers below
    // receive the events on the main thread.
    EventBus.getDefault().register(this)

    // Records an analytics event for each opening of the dialog.
    MobclickAgent.onEvent(this, "DOWNLOAD_FUNCTION")

  }


  private fun initData() {
    // Each extra is assigned to a non-null String, so a missing key fails here rather than later.
    novleId = intent.getStringExtra("novel_id")!!
    orderNum = intent.getStringExtra("order_num")!!
    currentChapterName = intent.getStringExtra("current_chapter_name")!!
    novelName = intent.getStringExtra("novel_name")!!
  }

  private fun initViews() {
    ivClose.setOnClickListener { closeDialog() }
    // 拦截点击，防止点击内容区域时关闭弹窗
    llRoot.setOnClickListener { }
    rlRoot.setOnClickListener { closeDialog() }
    val paint = tvOriginalPay.paint
    // Assigning the flags replaces all of the paint's existing flags with strike-through, so the
    // original price is drawn crossed out.
    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    tvNovelName.text = novelName
    tvCurrentChapter.text = currentChapterName

    tvConfirm.setOnClickListener {
      // Nothing happens while a count is running, after a failed count, before any cost has
      // arrived, or while no chapters are chosen.
      if (initStatus || novelCountBean == null || downLoadNum == 0) {

      } else if (novelCountBean!!.showPay == 1) {
        // showPay == 1 means the balance is not enough, so the user is routed to recharge instead
        // of paying.
        UrlRouter.openUrl(this, "landevan://charge")
        MobclickAgent.onEvent(this, "DOWNLOAD_GOTOPAY")
      } else {
        presenter.pay()
      }
    }

    etCustom.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {

      }
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }
      // The typed value is clamped through setText, which calls this watcher again. Typing "0"
      // clears the field, and the re-entry with empty text sets downLoadNum to 0. With a limit of
      // 30, typing "45" rewrites the field to "30", and the re-entry then records 30 and recounts.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (jisuanIng) {
          if (s.toString().isNotEmpty()) {
            val inputNum = s.toString().toIntOrNull() ?: Int.MAX_VALUE
            if (inputNum == 0) {
              etCustom.setText("")
            } else if (inputNum > novelInitBean!!.downloadParagraphCount) {
              etCustom.setText(novelInitBean!!.downloadParagraphCount.toString())
            } else {
              downLoadNum = inputNum
              // Keeps the cursor at the end after the text is rewritten.
              etCustom.setSelection(etCustom.text.toString().length)
              presenter.refreshCount()
            }
          } else {
            downLoadNum = 0
            presenter.refreshCount()
          }
        }
      }
    })

    // Tapping the custom row makes its current text the selection and opens the keyboard;
    // SHOW_FORCED keeps it shown until it is hidden explicitly.
    rlCustom.setOnClickListener {
      if (etCustom.text.toString().isNotEmpty()) {
        downLoadNum = etCustom.text.toString().toInt()
        etCustom.setSelection(etCustom.text.toString().length)
        presenter.refreshCount()
      } else {
        downLoadNum = 0
        presenter.refreshCount()
      }
      val inputMethodManager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.showSoftInput(etCustom, InputMethodManager.SHOW_FORCED)
      etCustom.requestFocus()
    }
    // Same handling as the row tap, for a tap directly on the field.
    etCustom.setOnClickListener {
      if (etCustom.text.toString().isNotEmpty()) {
        downLoadNum = etCustom.text.toString().toInt()
        etCustom.setSelection(etCustom.text.toString().length)
        presenter.refreshCount()
      } else {
        downLoadNum = 0
        presenter.refreshCount()
      }
      val inputMethodManager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      inputMethodManager.showSoftInput(etCustom, InputMethodManager.SHOW_FORCED)
      etCustom.requestFocus()
    }

    tvDownLoadLeft.setOnClickListener {
      // A preset replaces any custom value; clearing focus hides the keyboard through the focus
      // listener.
      downLoadNum = novelInitBean!!.downloadTypeList[0]
      tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_select)
      tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
      llCustom.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
      etCustom.clearFocus()
      presenter.refreshCount()
    }

    tvDownLoadRight.setOnClickListener {
      downLoadNum = novelInitBean!!.downloadTypeList[1]
      tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
      tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_select)
      llCustom.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
      etCustom.clearFocus()
      presenter.refreshCount()
    }

    llCustom.setOnClickListener {
      etCustom.requestFocus()
    }

    // Steps down by 10 with a floor of 0: "7" becomes "0", which the watcher clears to empty,
    // giving downLoadNum 0. An empty field is left as it is.
    flJian.setOnClickListener {
      if (etCustom.text.toString().isNotEmpty()) {
        var position = etCustom.text.toString().toInt() - 10
        if (position < 0) position = 0
        etCustom.setText(position.toString())
        llCustom.setBackgroundResource(R.drawable.bg_download_chapter_select)
        tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
        tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
      }
    }

    // Steps up by 10, starting from 10 when empty, and caps at downloadParagraphCount: with "25"
    // and a limit of 30 the field shows "30". The watcher then picks up the new text.
    flJia.setOnClickListener {
      val position = if (etCustom.text.toString().isNotEmpty()) {
        etCustom.text.toString().toInt() + 10
      } else {
        10
      }
      if (position > novelInitBean!!.downloadParagraphCount) {
        etCustom.setText(novelInitBean!!.downloadParagraphCount.toString())
      } else {
        etCustom.setText(position.toString())
      }

      llCustom.setBackgroundResource(R.drawable.bg_download_chapter_select)
      tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
      tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
    }

    // Gaining focus turns the typed value into the selection and highlights the custom box; losing
    // focus only hides the keyboard and keeps downLoadNum.
    etCustom.setOnFocusChangeListener { view, hasFocus ->
      if (hasFocus) {
        if (etCustom.text.toString().isNotEmpty()) {
          downLoadNum = etCustom.text.toString().toInt()
          etCustom.setSelection(etCustom.text.toString().length)
          presenter.refreshCount()
        } else {
          downLoadNum = 0
          presenter.refreshCount()
        }
        llCustom.setBackgroundResource(R.drawable.bg_download_chapter_select)
        tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
        tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
        val inputMethodManager: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
      } else {
        hideSoftInput()
      }
    }

    tvGuize.setOnClickListener {
      var dialog: StandardDialog = DialogUtils.showStandardDialog(this)
      dialog.setMessage(novelInitBean!!.regulationText)
      dialog.setTitle("下载规则说明")
      // The button label is HTML, so StandardDialog is expected to render the font tag.
      dialog.setConfirmButton("<font color=\"#1882ff\">我知道了</font>", View.OnClickListener { dialog.dismiss() })
      dialog.show()
    }

    llVip.setOnClickListener {
      // Opens the user center in a web shell, passing the current uid and token as query
      // parameters.
      val intent = MGWebshellActivity.createIntent(this, AppConfig.getUserCenterUrl() + "?uid=" + AccountManager.getInstance().userId + "&token=" + AccountManager.getInstance().token)
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }

  }

  /**
   * Hides the keyboard before finishing so it does not stay on the screen underneath; the (0, 0)
   * transition suppresses the exit animation.
   */
  private fun closeDialog() {
    hideSoftInput()
    finish()
    overridePendingTransition(0, 0)

  }

  /**
   * Back goes through closeDialog so the keyboard and the animation are handled the same way, and
   * returning true consumes the key.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      closeDialog()
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun getNovelId(): String {
    return novleId
  }

  override fun getOrderNum(): String {
    return orderNum
  }

  /**
   * Returned as a decimal string, for example "0" when nothing is chosen.
   */
  override fun getDownLoadNum(): String {
    return downLoadNum.toString()
  }


  override fun onDestroy() {
    super.onDestroy()
    hideSoftInput()
    EventBus.getDefault().unregister(this)
  }

  /**
   * Shows the calculating placeholders and disables confirm. It also arms the text watcher for all
   * later edits.
   */
  override fun countIng() {
    initStatus = true
    llJisuan.setVisibility(View.VISIBLE)
    llJisuanPay.setVisibility(View.VISIBLE)
    tvTotalChapter.setVisibility(View.GONE)
    tvPay.setVisibility(View.GONE)
    tvOriginalPay.setVisibility(View.GONE)
    tvConfirm.setClickable(false)
    tvConfirm.setBackgroundResource(R.color.t_661882ff)
    jisuanIng = true
  }

  /**
   * Re-enables confirm and shows the results; jisuanIng is left true.
   */
  override fun countDone() {
    initStatus = false
    llJisuan.setVisibility(View.GONE)
    llJisuanPay.setVisibility(View.GONE)
    tvTotalChapter.setVisibility(View.VISIBLE)
    tvPay.setVisibility(View.VISIBLE)
    tvOriginalPay.setVisibility(View.VISIBLE)
    tvConfirm.setClickable(true)
    tvConfirm.setBackgroundResource(R.color.c_1882ff)

  }

  /**
   * Replaces the results with dashes and keeps confirm blocked through initStatus until a later
   * count succeeds.
   */
  override fun countFail() {
    initStatus = true
    llJisuan.setVisibility(View.GONE)
    llJisuanPay.setVisibility(View.GONE)
    tvTotalChapter.setVisibility(View.VISIBLE)
    tvPay.setVisibility(View.VISIBLE)
    tvOriginalPay.setVisibility(View.VISIBLE)
    tvTotalChapter.text = "---"
    tvPay.text = "---"
    tvOriginalPay.text = "---"
    tvConfirm.setClickable(false)
    tvConfirm.setBackgroundResource(R.color.t_661882ff)

  }

  override fun setInitBean(novelDownLoadInitBean: DownloadInfo?) {
    novelInitBean = novelDownLoadInitBean
    showInit()
  }

  /**
   * Setting the field to currentCount goes through the watcher, which recounts only once jisuanIng
   * is set. The first preset becomes the default selection; with no presets downLoadNum is 0. The
   * left preset is always highlighted even when hidden, and the method ends with a recount for the
   * new defaults.
   */
  private fun showInit() {
    val initBean = novelInitBean!!
    etCustom.setText(initBean.downloadDefaultNum.toString())
    if (initBean.downloadTypeList != null && initBean.downloadTypeList.size > 0) {
      if (initBean.downloadTypeList.size > 0) {
        if (initBean.downloadTypeList[0] != null) {
          tvDownLoadLeft.setVisibility(View.VISIBLE)
          tvDownLoadLeft.text = "下载" + initBean.downloadTypeList[0] + "章"
          // The right preset starts hidden and is shown only if a second entry exists.
          tvDownLoadRight.setVisibility(View.GONE)
        }
      }
      if (initBean.downloadTypeList.size > 1) {
        if (initBean.downloadTypeList[1] != null) {
          tvDownLoadRight.setVisibility(View.VISIBLE)
          tvDownLoadRight.text = "下载" + initBean.downloadTypeList[1] + "章"
        }
      }

      if (initBean.downloadTypeList[0] != null) {
        downLoadNum = initBean.downloadTypeList[0]
      }
    } else {
      tvDownLoadLeft.setVisibility(View.GONE)
      tvDownLoadRight.setVisibility(View.GONE)
      downLoadNum = 0
    }
    tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_select)
    // Level "0" shows the no-VIP label; any other level is shown as "VIP" plus the level.
    if (initBean.userLevel.equals("0")) {
      tvVip0.setVisibility(View.VISIBLE)
      tvMineVip.setVisibility(View.GONE)
    } else {
      tvVip0.setVisibility(View.GONE)
      tvMineVip.setVisibility(View.VISIBLE)
      tvMineVip.text = "VIP" + initBean.userLevel
    }
    // discountText is parsed as HTML so that its markup is styled.
    tvVipDes.text = Html.fromHtml(initBean.discountText)
    tvMyAsset.text = initBean.remainingSumText
    presenter.refreshCount()
  }

  override fun setCountBean(novelDownLoadCountBean: PayDetailInfo?) {
    novelCountBean = novelDownLoadCountBean
    showCount()
  }

  /**
   * The label follows showPay, and the background shows whether any chapters are selected;
   * clickability is left to the count callbacks.
   */
  private fun showCount() {
    val bean = novelCountBean!!
    tvTotalChapter.text = bean.downloadParagraphText
    tvPay.text = bean.discountCntCost
    tvOriginalPay.text = bean.originCntCost
    tvMyAsset.text = bean.remainingSumText
    if (bean.showPay == 1) {
      tvConfirm.text = "充值"
    } else {
      tvConfirm.text = "下载"
    }
    if (downLoadNum == 0) {
      tvConfirm.setBackgroundResource(R.color.t_661882ff)
    } else {
      tvConfirm.setBackgroundResource(R.color.c_1882ff)
    }
  }

  override fun initSuccess() {
    llInit.setVisibility(View.VISIBLE)
  }

  override fun chargingSuccess() {
    finish()
  }

  /**
   * Marks the count as needing recharge, so the next confirm routes to recharge instead of paying,
   * and shows the remaining balance.
   */
  override fun chargingDoneToPay(asset: String?) {
    novelCountBean!!.showPay = 1
    tvMyAsset.text = asset
    tvConfirm.text = "充值"
  }

  /**
   * After a login the whole dialog reloads, since the VIP level and the balance may differ.
   */
  fun onEventMainThread(event: LoginEvent) {
    presenter.loadDownloadInfo()
  }

  /**
   * After a payment only the cost is recalculated.
   */
  fun onEventMainThread(event: PayResultEvent) {
    presenter.refreshCount()
  }

  /**
   * The views are bound lazily by id, so they are first looked up on use after setContentView.
   */
  private val tvNovelName: TextView by bindView(R.id.tv_novel_name)
  private val ivClose: ImageView by bindView(R.id.iv_close)


  private val llCustom: LinearLayout by bindView(R.id.ll_custom)
  private val flJian: FrameLayout by bindView(R.id.fl_jian)
  private val rlCustom: RelativeLayout by bindView(R.id.rl_custom)
  private val etCustom: EditText by bindView(R.id.et_custom)
  private val flJia: FrameLayout by bindView(R.id.fl_jia)

  private val tvDownLoadLeft: TextView by bindView(R.id.tv_download_left)
  private val tvDownLoadRight: TextView by bindView(R.id.tv_download_right)
  private val llVip: LinearLayout by bindView(R.id.ll_vip)
  private val tvVip0: TextView by bindView(R.id.tv_VIP0)
  private val tvMineVip: TextView by bindView(R.id.iv_mine_vip)
  private val tvVipDes: TextView by bindView(R.id.tv_vip_des)
  private val tvCurrentChapter: TextView by bindView(R.id.tv_current_chapter)

  private val llJisuan: LinearLayout by bindView(R.id.ll_jisuan)
  private val tvTotalChapter: TextView by bindView(R.id.tv_total_chapter)

  private val tvGuize: TextView by bindView(R.id.tv_guize)
  private val tvConfirm: TextView by bindView(R.id.tv_confirm)

  private val llJisuanPay: LinearLayout by bindView(R.id.ll_jisuan_pay)
  private val tvPay: TextView by bindView(R.id.tv_pay)
  private val tvOriginalPay: TextView by bindView(R.id.original_pay)
  private val tvMyAsset: TextView by bindView(R.id.tv_my_asset)
  private val llInit: LinearLayout by bindView(R.id.ll_init)

  private val rlRoot: RelativeLayout by bindView(R.id.rl_root)
  /**
   * Its empty click listener keeps taps on the content from reaching rlRoot, whose tap closes the
   * dialog.
   */
  private val llRoot: LinearLayout by bindView(R.id.ll_root)

}
