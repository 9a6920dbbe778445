/*
 * Runs a modal dialog for downloading chapters of a novel and acts as the view for
 * NovelDownLoadPresenter. It reads the novel id, order number, current chapter name and novel name
 * from the launching intent. The user picks a chapter count from up to two preset buttons or from
 * a custom field with -10/+10 steppers. Most selections store the count in downLoadNum and call
 * mPresenter.loadCount(), and the presenter reads it back through getDownLoadNum. The presenter
 * answers with an init bean, a count bean and the countIng/countDone/countFail callbacks, which
 * redraw prices and enable or disable confirm. Login and payment events from EventBus trigger
 * reloads while the dialog is open.
 */
package com.prirenix.app000005.noveldownload

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextPaint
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
import com.prirenix.app000005.R
import com.prirenix.app000005.WebshellActivity
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.account.bean.LoginEvent
import com.prirenix.app000005.common.UrlConfig
import com.prirenix.app000005.common.pay.PayResultEvent
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.DialogUtils
import com.prirenix.app000005.common.utils.StandardDialog
import com.prirenix.app000005.common.utils.ViewFinder
import com.prirenix.app000005.noveldownload.bean.NovelDownLoadCountBean
import com.prirenix.app000005.noveldownload.bean.NovelDownLoadInitBean
import com.prirenix.app000005.noveldownload.presenter.NovelDownLoadPresenter
import com.prirenix.app000005.noveldownload.viewinterface.NovelDownLoadView
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus

/**
 * 小说下载
 */
class NovelDownLoadDialogActivity : BaseActivity(), NovelDownLoadView {
    /**
     * Filled once by initData from the intent; novelId and orderNum go to the presenter through
     * the getters, while the two names are only displayed.
     */
    private var novelId: String = ""
    private var orderNum: String = ""
    private var currentChapterName: String = ""
    private var novelName: String = ""

    /**
     * Chapter count for the next price or download request; 0 means nothing selected, which greys
     * the confirm button in showCount and makes the confirm handler do nothing.
     */
    private var downLoadNum: Int = 0
    /**
     * Set by setInitBean; several click handlers dereference it with !!, so they depend on init
     * data having arrived before they are tapped.
     */
    private var novelInitBean: NovelDownLoadInitBean? = null
    /**
     * Latest price result; confirm is ignored while it is null, and chargingDoneToPay changes its
     * chargeStatus in place.
     */
    private var novelCountBean: NovelDownLoadCountBean? = null
    /**
     * True from countIng until countDone; countFail also leaves it true, so confirm stays blocked
     * until a later successful count.
     */
    private var isJisuanIng = false
    /**
     * Gates the custom-field text watcher; it stays false until the first countIng, so the setText
     * in the first showInit does not start a request of its own.
     */
    private var isInitStatus = false

    private var mPresenter: NovelDownLoadPresenter = NovelDownLoadPresenter()

    private val tvNovelName: TextView by ViewFinder.find(this, R.id.tv_novel_name)
    private val ivClose: ImageView by ViewFinder.find(this, R.id.iv_close)
    private val llCustom: LinearLayout by ViewFinder.find(this, R.id.ll_custom)
    private val flJian: FrameLayout by ViewFinder.find(this, R.id.fl_jian)
    private val rlCustom: RelativeLayout by ViewFinder.find(this, R.id.rl_custom)
    private val etCustom: EditText by ViewFinder.find(this, R.id.et_custom)
    private val flJia: FrameLayout by ViewFinder.find(this, R.id.fl_jia)
    private val tvDownLoadLeft: TextView by ViewFinder.find(this, R.id.tv_download_left)
    private val tvDownLoadRight: TextView by ViewFinder.find(this, R.id.tv_download_right)
    private val llVip: LinearLayout by ViewFinder.find(this, R.id.ll_vip)
    private val tvVip0: TextView by ViewFinder.find(this, R.id.tv_VIP0)
    private val tvMineVip: TextView by ViewFinder.find(this, R.id.iv_mine_vip)
    private val tvVipDes: TextView by ViewFinder.find(this, R.id.tv_vip_des)
    private val tvCurrentChapter: TextView by ViewFinder.find(this, R.id.tv_current_chapter)
    private val llJisuan: LinearLayout by ViewFinder.find(this, R.id.ll_jisuan)
    private val tvTotalChapter: TextView by ViewFinder.find(this, R.id.tv_total_chapter)
    private val tvGuize: TextView by ViewFinder.find(this, R.id.tv_guize)
    private val tvConfirm: TextView by ViewFinder.find(this, R.id.tv_confirm)
    private val llJisuanPay: LinearLayout by ViewFinder.find(this, R.id.ll_jisuan_pay)
    private val tvPay: TextView by ViewFinder.find(this, R.id.tv_pay)
    private val tvOriginalPay: TextView by ViewFinder.find(this, R.id.original_pay)
    private val tvMyAsset: TextView by ViewFinder.find(this, R.id.tv_my_asset)
    private val llInit: LinearLayout by ViewFinder.find(this, R.id.ll_init)
    private val rlRoot: RelativeLayout by ViewFinder.find(this, R.id.rl_root)
    private val llRoot: LinearLayout by ViewFinder.find(this, R.id.ll_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this and the fullscreen
        // flag come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_dialog)
        setSwipeBackEnable(false)

        // initData runs first because initViews copies novelName and currentChapterName into text
        // views.
        initData()
        initViews()

        // The view is attached before loadInitData so the presenter can call setInitBean and the
        // other callbacks.
        mPresenter.attachView(this)
        mPresenter.loadInitData()

        // Enables the onEventMainThread handlers below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        MobclickAgent.onEvent(this, "DOWNLOAD_FUNCTION")
    }

    private fun initData() {
        novelId = intent.getStringExtra("novel_id")
        orderNum = intent.getStringExtra("order_num")
        currentChapterName = intent.getStringExtra("current_chapter_name")
        novelName = intent.getStringExtra("novel_name")
    }

    private fun initViews() {
        ivClose.setOnClickListener { closeDialog() }
        // 拦截内容区域的点击，避免关闭弹窗
        llRoot.setOnClickListener { }
        // rlRoot is the backdrop; because llRoot consumes its own clicks, only taps outside the
        // content area reach this and close the dialog.
        rlRoot.setOnClickListener { closeDialog() }

        //原价加删除线
        val paint: TextPaint = tvOriginalPay.paint
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvNovelName.text = novelName
        tvCurrentChapter.text = currentChapterName

        // Does nothing while a count is in progress, before any count result, or when the count is
        // 0. chargeStatus 1 opens the charge route and logs an event, and any other value asks the
        // presenter to download.
        tvConfirm.setOnClickListener({
            if (!isJisuanIng && novelCountBean != null && downLoadNum != 0) {
                novelCountBean?.let {
                    if (it.chargeStatus == 1) {
                        PushRouter.openUrl(this, "landevan://charge")
                        MobclickAgent.onEvent(this, "DOWNLOAD_GOTOPAY")
                    } else {
                        mPresenter.download()
                    }
                }
            }
        })

        etCustom.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Fires on every edit, including setText calls made here and by the steppers. Input
            // "0" clears the field, which re-enters with empty text and sets the count to 0. Text
            // that is not a valid Int becomes Int.MAX_VALUE and is clamped. For example, with
            // maxNum 500, typing 600 sets the text to "500", and that re-entry stores 500, moves
            // the cursor to the end and requests a count.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isInitStatus) {
                    if (s.toString().isNotEmpty()) {
                        val inputNum: Int = s.toString().toIntOrNull() ?: Int.MAX_VALUE
                        if (inputNum == 0) {
                            etCustom.setText("")
                            return
                        } else if (inputNum > novelInitBean!!.maxNum) {
                            etCustom.setText(novelInitBean!!.maxNum.toString())
                        } else {
                            downLoadNum = inputNum
                            etCustom.setSelection(etCustom.text.toString().length)
                            mPresenter.loadCount()
                        }
                    } else {
                        downLoadNum = 0
                        mPresenter.loadCount()
                    }
                }
            }
        })
        // Re-reads the field and requests a count, then forces the keyboard; if the field was not
        // focused, requestFocus also fires the focus listener, which repeats the count request.
        rlCustom.setOnClickListener {
            if (etCustom.text.toString().isNotEmpty()) {
                downLoadNum = Integer.parseInt(etCustom.text.toString())
                etCustom.setSelection(etCustom.text.toString().length)
                mPresenter.loadCount()
            } else {
                downLoadNum = 0
                mPresenter.loadCount()
            }
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(etCustom, InputMethodManager.SHOW_FORCED)
            etCustom.requestFocus()
        }
        // Same steps as the rlCustom click, for taps directly on the field.
        etCustom.setOnClickListener {
            if (etCustom.text.toString().isNotEmpty()) {
                downLoadNum = Integer.parseInt(etCustom.text.toString())
                etCustom.setSelection(etCustom.text.toString().length)
                mPresenter.loadCount()
            } else {
                downLoadNum = 0
                mPresenter.loadCount()
            }
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(etCustom, InputMethodManager.SHOW_FORCED)
            etCustom.requestFocus()
        }
        // Selects the first preset, highlights it and clears focus from the field, so the focus
        // listener hides the keyboard.
        tvDownLoadLeft.setOnClickListener {
            downLoadNum = novelInitBean!!.downloadTypeList[0];
            tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_select);
            tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
            llCustom.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
            etCustom.clearFocus()
            mPresenter.loadCount()
        }
        // Same as the left preset but uses the second list entry, so it relies on that entry
        // existing.
        tvDownLoadRight.setOnClickListener {
            downLoadNum = novelInitBean!!.downloadTypeList[1];
            tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
            tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_select);
            llCustom.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
            etCustom.clearFocus()
            mPresenter.loadCount()
        }
        llCustom.setOnClickListener { etCustom.requestFocus() }
        // Steps down by 10 with a floor of 0 and does nothing on empty text. The new text goes
        // through the watcher, so 7 becomes 0, then the field is cleared and the count becomes 0.
        flJian.setOnClickListener {
            if (etCustom.text.toString().isNotEmpty()) {
                var currentNum: Int = Integer.parseInt(etCustom.text.toString()) - 10
                if (currentNum < 0) {
                    currentNum = 0
                }
                etCustom.setText(currentNum.toString())
                llCustom.setBackgroundResource(R.drawable.bg_download_chapter_select)
                tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
                tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect)
            }
        }
        // Empty text counts as 0, so the first tap gives 10; the result is capped at maxNum, so
        // 495 with a maximum of 500 gives 500. The watcher then stores it and requests a count.
        flJia.setOnClickListener {
            var currentNum: Int = 10
            if (etCustom.text.toString().isNotEmpty()) {
                currentNum += Integer.parseInt(etCustom.text.toString())
            }
            if (currentNum > novelInitBean!!.maxNum) {
                currentNum = novelInitBean!!.maxNum
            }
            etCustom.setText(currentNum.toString())
            llCustom.setBackgroundResource(R.drawable.bg_download_chapter_select)
            tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
            tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
        }
        // Gaining focus makes the custom field the active choice: it recounts from the current
        // text, highlights the field and shows the keyboard. Losing focus only hides the keyboard.
        etCustom.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (etCustom.text.toString().isNotEmpty()) {
                        downLoadNum = Integer.parseInt(etCustom.text.toString())
                        etCustom.setSelection(etCustom.text.toString().length)
                        mPresenter.loadCount()
                    } else {
                        downLoadNum = 0
                        mPresenter.loadCount()
                    }
                    llCustom.setBackgroundResource(R.drawable.bg_download_chapter_select);
                    tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
                    tvDownLoadRight.setBackgroundResource(R.drawable.bg_download_chapter_unselect);
                    val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED)
                } else {
                    hideSoftInput()
                }
            }
        })
        // Shows the rule text from the init bean in a StandardDialog whose single button, labelled
        // with an HTML font string, cancels that dialog.
        tvGuize.setOnClickListener {
            val dialog: StandardDialog = DialogUtils.createDialog(this)
            val contentValue: String = novelInitBean!!.downloadRule
            dialog.setContent(contentValue)
            dialog.setTitle("下载规则说明")
            dialog.setButton("<font color=\"#1882ff\">我知道了</font>", dialog?.let {
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        it.cancel()
                    }
                }
            })
            dialog.show()
        }

        // Opens the VIP page in WebshellActivity, passing the current uid and token as query
        // parameters, as a new task.
        llVip.setOnClickListener {
            var intent = WebshellActivity.newIntent(this, UrlConfig.getVipUrl() + "?uid=${AccountManager.getInstance().getUid()}&token=${AccountManager.getInstance().getToken()}")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * 关闭弹窗
     */
    private fun closeDialog() {
        // The keyboard is hidden before finishing, and overridePendingTransition(0, 0) after
        // finish removes the exit animation.
        hideSoftInput()
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Back is consumed so it follows the same close path as the close icon and the backdrop.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getNovelId(): String {
        return novelId
    }

    override fun getOrderNum(): String {
        return orderNum
    }

    /**
     * The count is handed to the presenter as a decimal string, for example "20".
     */
    override fun getDownLoadNum(): String {
        return downLoadNum.toString()
    }

    /**
     * showInit ends with loadCount, so each new init bean also triggers a price request.
     */
    override fun setInitBean(novelDownLoadInitBean: NovelDownLoadInitBean?) {
        this.novelInitBean = novelDownLoadInitBean
        showInit()
    }

    override fun setCountBean(novelDownLoadCountBean: NovelDownLoadCountBean?) {
        this.novelCountBean = novelDownLoadCountBean
        showCount()
    }

    /**
     * Closes the dialog once the presenter reports the charge flow as finished.
     */
    override fun chargingSuccess() {
        finish()
    }

    /**
     * Shows the calculating placeholders and disables confirm. It also sets isInitStatus, so from
     * the first count request onward edits in the custom field start count requests.
     */
    override fun countIng() {
        isJisuanIng = true
        llJisuan.visibility = View.VISIBLE
        llJisuanPay.visibility = View.VISIBLE
        tvTotalChapter.visibility = View.GONE
        tvPay.visibility = View.GONE
        tvOriginalPay.visibility = View.GONE
        tvConfirm.isClickable = false
        tvConfirm.setBackgroundResource(R.color.t_661882ff)
        isInitStatus = true
    }

    /**
     * Shows "---" for every figure and keeps confirm disabled.
     */
    override fun countFail() {
        isJisuanIng = true
        llJisuan.visibility = View.GONE
        llJisuanPay.visibility = View.GONE
        tvTotalChapter.visibility = View.VISIBLE
        tvPay.visibility = View.VISIBLE
        tvOriginalPay.visibility = View.VISIBLE
        tvTotalChapter.text = "---"
        tvPay.text = "---"
        tvOriginalPay.text = "---"
        tvConfirm.isClickable = false
        tvConfirm.setBackgroundResource(R.color.t_661882ff)
    }

    /**
     * Restores the figures and re-enables confirm; showCount sets the button colour from
     * downLoadNum, and the confirm handler still ignores a count of 0.
     */
    override fun countDone() {
        isJisuanIng = false
        llJisuan.visibility = View.GONE
        llJisuanPay.visibility = View.GONE
        tvTotalChapter.visibility = View.VISIBLE
        tvPay.visibility = View.VISIBLE
        tvOriginalPay.visibility = View.VISIBLE
        tvConfirm.isClickable = true
        tvConfirm.setBackgroundResource(R.color.c_1882ff)
    }

    /**
     * Sets chargeStatus to 1 so the next confirm opens the charge route; the !! requires an
     * earlier count result.
     */
    override fun chargingDoneToPay(guideLineStr: String?) {
        novelCountBean!!.chargeStatus = 1
        tvMyAsset.text = guideLineStr
        tvConfirm.text = "充值"
    }

    /**
     * Reveals the main content only after the presenter reports a successful init load.
     */
    override fun initSuccess() {
        llInit.visibility = View.VISIBLE
    }

    /**
     * 显示详细信息
     */
    private fun showInit() {
        // On the first load the watcher ignores this setText because isInitStatus is still false.
        // The field shows defaultNum, but downLoadNum starts at the first preset: with list [20,
        // 50] and defaultNum 10, the field shows 10, the count is 20 and the left button is
        // highlighted. One entry shows only the left button, and an empty list hides both and sets
        // the count to 0.
        etCustom.setText(novelInitBean!!.defaultNum.toString())
        if (novelInitBean!!.downloadTypeList != null && novelInitBean!!.downloadTypeList.size > 0) {
            if (novelInitBean!!.downloadTypeList.size > 0 && novelInitBean!!.downloadTypeList[0] != null) {
                tvDownLoadLeft.visibility = View.VISIBLE
                tvDownLoadLeft.setText("下载" + novelInitBean!!.downloadTypeList[0] + "章")
                tvDownLoadRight.visibility = View.GONE
            }
            if (novelInitBean!!.downloadTypeList.size > 1 && novelInitBean!!.downloadTypeList[1] != null) {
                tvDownLoadRight.visibility = View.VISIBLE
                tvDownLoadRight.setText("下载" + novelInitBean!!.downloadTypeList[1] + "章")
            }
            if (novelInitBean!!.downloadTypeList[0] != null) {
                downLoadNum = novelInitBean!!.downloadTypeList[0];
            }
        } else {
            tvDownLoadLeft.visibility = View.GONE
            tvDownLoadRight.visibility = View.GONE
            downLoadNum = 0
        }
        tvDownLoadLeft.setBackgroundResource(R.drawable.bg_download_chapter_select);

        // A level of "0" shows the non-VIP label, and any other value is shown as "VIP" followed
        // by the level.
        if (novelInitBean!!.vipLevel.equals("0")) {
            tvVip0.visibility = View.VISIBLE
            tvMineVip.visibility = View.GONE
        } else {
            tvVip0.visibility = View.GONE
            tvMineVip.visibility = View.VISIBLE
            tvMineVip.setText("VIP" + novelInitBean!!.vipLevel)
        }
        // The VIP description is rendered as HTML, so markup in it is displayed rather than shown
        // as text.
        tvVipDes.setText(Html.fromHtml(novelInitBean!!.vipDes))
        tvMyAsset.text = novelInitBean!!.myAsset

        // Requested last so the price request uses the downLoadNum chosen above.
        mPresenter.loadCount()
    }

    /**
     * Copies the price strings as they are. chargeStatus picks the button label, and downLoadNum
     * picks the colour: greyed for 0 and full blue otherwise.
     */
    private fun showCount() {
        tvTotalChapter.text = novelCountBean!!.totalChapter
        tvPay.text = novelCountBean!!.pay
        tvOriginalPay.text = novelCountBean!!.originalPay
        tvMyAsset.text = novelCountBean!!.myAsset

        if (novelCountBean!!.chargeStatus == 1) {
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

    /**
     * After a login event the init data is fetched again, so VIP level, asset and presets are
     * redrawn through showInit.
     */
    fun onEventMainThread(event: LoginEvent) {
        mPresenter.loadInitData()
    }

    /**
     * After a payment result the price is requested again, so asset and charge status refresh
     * through setCountBean.
     */
    fun onEventMainThread(event: PayResultEvent) {
        mPresenter.loadCount()
    }

    /**
     * Balances the EventBus registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideSoftInput()
        EventBus.getDefault().unregister(this)
    }
}
