/*
 * Drives the personal-center screen: it inflates the layout, caches its views, wires click
 * handlers that open account, wallet, message, feedback, settings and web pages, and fills the
 * header from AccountManager's user info. Refreshing goes through updateUI, which picks the
 * logged-in or login panel and then calls updateUserUI and updateRedPoint. That refresh runs on
 * view creation, on resume while visible, when the fragment is unhidden, and on EventBus events,
 * which arrive between register in onViewCreated and unregister in onDestroyView. A Timer started
 * in onCreate bumps time every 3000 ms and posts to handler, whose setTime alternates the
 * share-income text between total and today's earnings; onDestroy cancels it.
 */
package com.pb.book.personalcenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.pb.book.MGWebshellActivity
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.account.bean.AccountObtainEvent
import com.pb.book.account.bean.LoginEvent
import com.pb.book.account.bean.LogoutEvent
import com.pb.book.common.AppConfig
import com.pb.book.common.ConfigManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.ReddotManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.bean.ReddotEvent
import com.pb.book.common.bean.ShareAdsEvent
import com.pb.book.common.uibase.BaseFragment
import com.pb.book.common.utils.ActivityUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.NightMode
import com.pb.book.common.utils.NightModeChangeEvent
import com.pb.book.common.widget.DynamicHeightSketchImageView
import com.pb.book.common.widget.roundedimageview.CircleImageView
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class MineFragment : BaseFragment() {

    /**
     * Each view field stays null until onCreateView assigns it, and most later uses dereference
     * with !!. So updateUI, updateRedPoint, setTime and the event handlers rely on the view having
     * been created first.
     */
    var tvName: TextView? = null
    var ivAvatar: CircleImageView? = null
    var tvVip: TextView? = null
    var tvAuthor: TextView? = null
    var rlAuthor: RelativeLayout? = null
    var ivPayStatus: ImageView? = null
    var tvPayStatus: TextView? = null
    var rl_system_bind: RelativeLayout? = null
    private var rlWallet: RelativeLayout? = null
    var tv_mine_header_bindphone_info: TextView? = null
    var tv_system_message_red: TextView? = null
    var tv_feed_back_red: TextView? = null
    var tv_share_red: TextView? = null
    private var tvWalletRed: TextView? = null
    var mineBanlanceText: TextView? = null
    var tvBond: TextView? = null
    private var ll_level: View? = null
    private var tv_level: TextView? = null
    private var v_split: View? = null
    private var ll_type: LinearLayout? = null
    var ivExpired: ImageView? = null
    private var commentSquareRedDotView:View? = null
    private var commentSquareViewGroup:ViewGroup? = null
    private var commentSquareDivider:View? = null
    private var gameDivider:View? = null
    private var gameViewGroup:ViewGroup? = null
    private var gameRedDotView:View? = null
    var ivAd: DynamicHeightSketchImageView? = null
    /**
     * The timer and its task are created in onCreate and cancelled in onDestroy, so they outlive
     * any single view and keep ticking across view re-creation.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Tick counter, written by timerTask and read by setTime. Only its parity matters: even shows
     * total earnings, odd tries today's earnings.
     */
    private var time = 0

    var switch: Switch? = null

    private var rlShare: RelativeLayout? = null
    private var tvShareIncome: TextView? = null
    var tvMineHeaderShareText: TextView? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage therefore calls setTime there, not on the Timer's own thread.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            setTime()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // run executes on the Timer's background thread, so it only increments time and posts an
        // empty message. The views are touched later in handleMessage.
        timerTask = object : TimerTask() {
            override fun run() {
                time++
                handler.sendMessage(Message())
            }
        }
        timer = Timer()
        // First run has no delay and then repeats every 3000 ms, so the label switches every 3
        // seconds, e.g. tick 1 (odd) → today, tick 2 → total, tick 3 → today.
        timer!!.schedule(timerTask, 0, 3000)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mine, null)
        tvName = view.findViewById<TextView>(R.id.tv_mine_name)!!
        ivAvatar = view.findViewById<CircleImageView>(R.id.iv_admin)!!
        tvVip = view.findViewById<TextView>(R.id.tv_mine_vip)!!
        tvAuthor = view.findViewById<TextView>(R.id.iv_author_icon)!!
        tvMineHeaderShareText = view.findViewById(R.id.tv_mine_header_share_text)!!
        ivPayStatus = view.findViewById<ImageView>(R.id.iv_mine_pay)!!
        tvPayStatus = view.findViewById<TextView>(R.id.tv_mine_pay)!!
        rl_system_bind = view.findViewById<RelativeLayout>(R.id.rl_mine_header_bindphone)!!
        tv_mine_header_bindphone_info = view.findViewById<TextView>(R.id.tv_mine_header_bindphone_info)!!
        tv_system_message_red = view.findViewById<TextView>(R.id.tv_mine_header_feedback_system)!!
        tv_feed_back_red = view.findViewById<TextView>(R.id.tv_mine_header_feedback_count)!!
        tv_share_red = view.findViewById<TextView>(R.id.tv_mine_header_share_red)!!
        mineBanlanceText = view.findViewById<TextView>(R.id.tv_mine_account_banlance)!!
        tvBond = view.findViewById<TextView>(R.id.tv_bond)!!
        tv_level = view.findViewById<TextView>(R.id.tv_level)!!
        ll_level = view.findViewById<View>(R.id.user_level_ll)!!
        v_split = view.findViewById<View>(R.id.v_split)!!
        ll_type = view.findViewById<LinearLayout>(R.id.ll_type)!!
        rlShare = view.findViewById(R.id.rl_mine_header_share)!!
        tvShareIncome = view.findViewById(R.id.tv_mine_wallet_share)!!
        commentSquareDivider = view.findViewById(R.id.comment_square_divider)!!
        commentSquareViewGroup = view.findViewById(R.id.comment_square_button)!!
        commentSquareRedDotView = view.findViewById(R.id.comment_square_red_dot_view)!!
        gameDivider = view.findViewById(R.id.rl_mine_game_divider)!!
        gameViewGroup = view.findViewById(R.id.rl_mine_game)!!
        gameRedDotView = view.findViewById(R.id.tv_mine_game_red_dot_view)!!

        rlAuthor = view.findViewById(R.id.rl_mine_header_author)!!
        switch = view.findViewById(R.id.switch_night_mode)!!
        rlWallet = view.findViewById<RelativeLayout>(R.id.rl_mine_header_wallet)!!
        tvWalletRed = view.findViewById<TextView>(R.id.tv_mine_header_wallet_red)!!
        ivExpired = view.findViewById<ImageView>(R.id.iv_expired)!!
        ivAd = view.findViewById(R.id.iv_ad)!!
        // The initial state is set before the listener is attached, so restoring the switch does
        // not call NightMode.setEnabled.
        switch!!.setChecked(NightMode.isEnabled())
        // Writes the user's choice to NightMode. Incoming NightModeChangeEvents set the switch
        // through onEventMainThread below.
        switch!!.setOnCheckedChangeListener { _, isChecked -> NightMode.setEnabled(isChecked) }
        // When logged in, this clears the share red dot, hides its badge at once, opens
        // ShareIncomeActivity and logs an analytics event. Otherwise it only starts login.
        rlShare!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var accountManager = AccountManager.getInstance()
                if (accountManager.isLoggedIn()) {
                    ReddotManager.dismissReddotByTime(ReddotManager.InsideReddotType.MINE_SHARE_STORM)
                    // The badge is hidden directly because updateRedPoint runs only on view
                    // creation, resume, unhide or a ReddotEvent.
                    tv_share_red!!.setVisibility(View.GONE)
                    val intent = Intent(context, ShareIncomeActivity::class.java)
                    startActivity(intent)
                    MobclickAgent.onEvent(context, "mine_share_income")
                } else {
                    AccountManager.getInstance().login(context)
                }
            }
        })
        // The comment-square and game entries are hidden here, and nothing in this class makes
        // them visible again. Later only their red-dot views are toggled by updateRedPoint.
        commentSquareDivider!!.visibility = View.GONE
        commentSquareViewGroup!!.visibility = View.GONE
        gameDivider!!.visibility = View.GONE
        gameViewGroup!!.visibility = View.GONE
        // Uses a plain listener, so repeated taps are not filtered as with
        // OnNoRepeatClickListener. It adds FLAG_ACTIVITY_NEW_TASK before starting the web page for
        // the author URL.
        rlAuthor!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = MGWebshellActivity.createIntent(context, AppConfig.getAuthorUrl())
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
            }
        })
        // This row's visibility is decided by updateUserUI from bindPhone and hidden by updateUI
        // when logged out.
        rl_system_bind!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val intent = Intent(context, BindPhoneActivity::class.java)
                startActivity(intent)
            }
        })
        view.findViewById<View>(R.id.rl_mine_header)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                val intent = Intent(context, PersonalActivity::class.java)
                intent.putExtra("personal_id", "")
                startActivity(intent)
            }
        })
        // Same pattern as the share row: dismiss the stored red dot, hide the badge immediately,
        // open the screen, log an analytics event.
        view.findViewById<View>(R.id.rl_mine_header_system)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                ReddotManager.dismissReddotByTime(ReddotManager.OutsideReddotType.MINE_SYSTEM_REDDOT)
                tv_system_message_red!!.setVisibility(View.GONE)
                val intent = Intent(context, MGSystemMesageActivity::class.java)
                startActivity(intent)
                MobclickAgent.onEvent(activity, "MINE_SYS_MSG_ENTER")
            }
        })

        view.findViewById<View>(R.id.btn_mine_login)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                AccountManager.getInstance().login(activity)
            }
        })

        // The analytics event is logged on every tap, whether recharge opened or login was
        // requested instead.
        view.findViewById<View>(R.id.tv_mine_header_go_pay)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().openRecharge(activity)
                } else {
                    AccountManager.getInstance().login(activity)
                }
                MobclickAgent.onEvent(activity, "MINE_FRAG_RECHARGE")
            }
        })

        view.findViewById<View>(R.id.rl_mine_header_account)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                val accountManager = AccountManager.getInstance()
                if (accountManager.isLoggedIn()) {
                    ActivityUtils.launchActivity(activity, MineAccountActivity::class.java)
                } else {
                    AccountManager.getInstance().login(activity)
                }
            }
        })

        view.findViewById<View>(R.id.rl_mine_header_feedback)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                ReddotManager.dismissReddotByTime(ReddotManager.InsideReddotType.MINE_FEEDBACK)
                tv_feed_back_red!!.setVisibility(View.GONE)
                ActivityUtils.launchActivity(activity, MGTalkActivity::class.java)
            }
        })

        view.findViewById<View>(R.id.rl_mine_header_setting)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                ActivityUtils.launchActivity(activity, SettingActivity::class.java)
            }
        })

        // activity?.let makes the tap do nothing when the fragment is no longer attached.
        view.findViewById<View>(R.id.tv_shudou_hint)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                activity?.let {
                    it.startActivity(MGWebshellActivity.createIntent(it, AppConfig.getUsingRuleUrl()))
                }
            }
        })

        // The two record rows differ only in the pos extra passed to the same screen: 0 for
        // rl_dou, 1 for rl_quan.
        view.findViewById<View>(R.id.rl_dou)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                var bundle = Bundle()
                bundle.putInt("pos", 0)
                ActivityUtils.launchActivityWithExtras(activity, MineAccountFinancialRecordActivity::class.java, bundle)
            }
        })
        view.findViewById<View>(R.id.rl_quan)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(p0: View?) {
                var bundle = Bundle()
                bundle.putInt("pos", 1)
                ActivityUtils.launchActivityWithExtras(activity, MineAccountFinancialRecordActivity::class.java, bundle)
            }
        })
        // The share row's visibility is decided once per view creation from ConfigManager.
        // updateUI later refreshes its label text but never its visibility.
        var functionConfig = ConfigManager.getInstance()
        if (functionConfig.isShareMoneyEnabled()) {
            rlShare!!.setVisibility(View.VISIBLE)
            tvMineHeaderShareText!!.setText(functionConfig.getShareMoneyName())
        } else {
            rlShare!!.setVisibility(View.GONE)
        }
        return view
    }

    /**
     * Chooses the share-income text from the current user info and time's parity. On odd ticks,
     * today's earnings are shown only when the string is non-empty and parses to a non-zero
     * number. For example, "0.00" parses to 0.0 and falls back to the total, so the label stays on
     * the total whenever there is nothing earned today. The empty "" between value and unit adds
     * nothing to the text.
     */
    open fun setTime() {
        var accountManager = AccountManager.getInstance()
        var userInfo = accountManager.getUserInfo()
        if (time % 2 == 0) {
            tvShareIncome!!.setText("总收益:" + userInfo.total_earnings + "" + userInfo.earnings_unit)
        } else {
            if (!TextUtils.isEmpty(userInfo.today_earnings) && 0.0 != userInfo.today_earnings.toDouble()) {
                tvShareIncome!!.setText("今日收益:" + userInfo.today_earnings + "" + userInfo.earnings_unit)
            } else {
                tvShareIncome!!.setText("总收益:" + userInfo.total_earnings + "" + userInfo.earnings_unit)
            }
        }
    }

    /**
     * Show and hide transactions do not call onResume again, so unhiding repaints from cached info
     * and then requests fresh user info here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateUI()
            AccountManager.getInstance().refreshUserInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI()
        // The cached user info is painted first and refreshUserInfo is requested afterwards. An
        // AccountObtainEvent then repaints through updateUserUI.
        AccountManager.getInstance().refreshUserInfo()
        // Registration waits until the views exist because every event handler writes to them. It
        // is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false while the fragment is hidden, so a hidden fragment skips this
        // refresh. onHiddenChanged covers the moment it is shown.
        if (isVisible) {
            updateUI()
            AccountManager.getInstance().refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        timerTask!!.cancel()
        timer!!.cancel()
    }

    /**
     * Each badge mirrors ReddotManager's state for its type. The comment-square and game dots are
     * keyed by the id in the matching app-config entry. If the config or that entry is null, the
     * dot is hidden.
     */
    fun updateRedPoint() {
        if (ReddotManager.isReddot(ReddotManager.OutsideReddotType.MINE_SYSTEM_REDDOT)) {
            tv_system_message_red!!.setVisibility(View.VISIBLE)
        } else {
            tv_system_message_red!!.setVisibility(View.GONE)
        }
        if (ReddotManager.isReddot(ReddotManager.InsideReddotType.MINE_FEEDBACK)) {
            tv_feed_back_red!!.setVisibility(View.VISIBLE)
        } else {
            tv_feed_back_red!!.setVisibility(View.GONE)
        }
        if (ReddotManager.isReddot(ReddotManager.InsideReddotType.MINE_SHARE_STORM)) {
            tv_share_red!!.setVisibility(View.VISIBLE)
        } else {
            tv_share_red!!.setVisibility(View.GONE)
        }
        if (ReddotManager.isReddot(ReddotManager.InsideReddotType.MINE_WALLET_STORM)) {
            tvWalletRed!!.setVisibility(View.VISIBLE)
        } else {
            tvWalletRed!!.setVisibility(View.GONE)
        }
        var functionConfig = ConfigManager.getInstance()
        if (functionConfig.getAppConfig() != null
                && functionConfig.getAppConfig().mine_comment_square_info != null
                && ReddotManager.isReddot(functionConfig.getAppConfig().mine_comment_square_info.id)) {
            commentSquareRedDotView!!.visibility=View.VISIBLE
        } else {
            commentSquareRedDotView!!.visibility=View.GONE
        }
        if (functionConfig.getAppConfig() != null
                && functionConfig.getAppConfig().mine_game_centre_info != null
                && ReddotManager.isReddot(functionConfig.getAppConfig().mine_game_centre_info.id)) {
            gameRedDotView!!.visibility=View.VISIBLE
        } else {
            gameRedDotView!!.visibility=View.GONE
        }

    }

    /**
     * Fills the logged-in header from AccountManager's user info: name, avatar, both balances, VIP
     * marking, bind-phone row, subscription badge and the expired icon. It does not switch between
     * the login and logged-in panels; updateUI does that.
     */
    fun updateUserUI() {
        val accountManager = AccountManager.getInstance()

        if (tvName != null) {
            tvName?.setText(accountManager.getUserInfo().nick_name)
        }
        ImageLoader.displayWithPlaceholder(ivAvatar, accountManager.getUserInfo().headimgurl, R.drawable.default_user_head_view)

        if (mineBanlanceText != null) {
            mineBanlanceText?.setText(accountManager.getUserInfo().egold.toString())
        }

        if (tvBond != null) {
            tvBond?.setText(accountManager.getUserInfo().coupon.toString())
        }

        var isType = false
        // A positive vip_level, e.g. 3, shows "VIP3" and gives the avatar a 3-wide c_ffc821
        // border. Level 0 or below hides the tag and sets the border width to 0, leaving the
        // colour as last set.
        if (accountManager.getUserInfo().vip_level > 0) {
            if (tvVip != null) {
                tvVip?.setText("VIP" + accountManager.getUserInfo().vip_level)
            }
            if (tvVip != null) {
                tvVip?.setVisibility(View.VISIBLE)
            }
            if (ivAvatar != null) {
                ivAvatar?.setBorderColor(resources.getColor(R.color.c_ffc821))
            }
            if (ivAvatar != null) {
                ivAvatar?.setBorderWidth(3)
            }
        } else {
            if (tvVip != null) {
                tvVip?.setVisibility(View.GONE)
            }
            if (ivAvatar != null) {
                ivAvatar?.setBorderWidth(0)
            }
        }
        // The row is shown when bindPhone is greater than 0, with its text taken from
        // ConfigManager, and hidden otherwise.
        if (accountManager.getUserInfo().bindPhone > 0) {
            rl_system_bind!!.setVisibility(View.VISIBLE)
            tv_mine_header_bindphone_info?.setText(ConfigManager.getInstance().getBindPhoneInfo())
        } else {
            rl_system_bind!!.setVisibility(View.GONE)
        }
        val userInfo = AccountManager.getInstance().userInfo
//        isExpire ？已过期：未过期
        if (userInfo.isExpire <= 0) {
            if (tvPayStatus != null) {
                // The text is cleared first, so a free user or a user with no plan is left with
                // empty status text.
                tvPayStatus?.setText("")
            }
            if (userInfo.is_month > 0) {
                if (ivPayStatus != null) {
                    ivPayStatus?.setImageResource(R.drawable.icon_mine_pay_month)
                }
                if (tvPayStatus != null) {
                    // endTime is treated as seconds and multiplied by 1000 for SimpleDateFormat,
                    // which formats in the device's default time zone as yyyy-MM-dd after "Valid
                    // until:".
                    tvPayStatus?.setText("有效期至:" + (SimpleDateFormat("yyyy-MM-dd").format(userInfo.endTime * 1000)))
                }
                isType = true
            } else if (userInfo.is_year_user > 0) {
                if (ivPayStatus != null) {
                    ivPayStatus?.setImageResource(R.drawable.icon_mine_pay_year)
                }
                if (tvPayStatus != null) {
                    tvPayStatus?.setText("有效期至:" + (SimpleDateFormat("yyyy-MM-dd").format(userInfo.endTime * 1000)))
                }
                isType = true
            } else if (userInfo.is_free_user > 0) {
                if (ivPayStatus != null) {
                    ivPayStatus?.setImageResource(R.drawable.icon_changdu)
                }
                isType = true
            }
        }
        // The level text is always cleared, and its background is removed only when userLevel is 0
        // or below. The level row and split view are then hidden in every case.
        if (tv_level != null) {
            tv_level?.setText("")
        }
        if (userInfo.userLevel <= 0) {
            if (tv_level != null) {
                tv_level?.setBackgroundResource(0)
            }
        }

        v_split?.setVisibility(View.GONE)
        ll_level?.setVisibility(View.GONE)
        if (isType) {
            if (ll_type != null) {
                ll_type?.setVisibility(View.VISIBLE)
            }
        } else {
            if (ll_type != null) {
                ll_type?.setVisibility(View.GONE)
            }
        }

        // This checks is_expired, a different field from isExpire above. When it is 1, the icon is
        // shown and its listener is replaced on each call. The listener captures this userInfo, so
        // a tap opens the expire_schema that was current at that update.
        if (userInfo.is_expired == 1) {
            ivExpired!!.setVisibility(View.VISIBLE)
            ivExpired!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    UrlRouter.openUrl(context, userInfo.expire_schema)
                }
            })
        } else {
            ivExpired!!.setVisibility(View.GONE)
        }

    }

    /**
     * Switches panels by login state. The two panel views are looked up through view?. on each
     * call, so a missing view skips them, but the cached fields below still use !!.
     */
    private fun updateUI() {
        val accountManager = AccountManager.getInstance()

        if (accountManager.isLoggedIn()) {
            view?.findViewById<View>(R.id.rl_mine_loged)?.setVisibility(View.VISIBLE)
            view?.findViewById<View>(R.id.rl_mine_login)?.setVisibility(View.GONE)
            updateUserUI()
            tvShareIncome!!.setVisibility(View.VISIBLE)
        } else {
            view?.findViewById<View>(R.id.rl_mine_loged)?.setVisibility(View.GONE)
            view?.findViewById<View>(R.id.rl_mine_login)?.setVisibility(View.VISIBLE)
            // On logout updateUserUI is not called, so the hidden logged-in panel keeps the last
            // user's values until the next login repaint.
            rl_system_bind!!.setVisibility(View.GONE)
            tvShareIncome!!.setVisibility(View.GONE)
        }

        // The share label is refreshed on every update, even though the row's visibility was fixed
        // in onCreateView.
        tvMineHeaderShareText!!.setText(ConfigManager.getInstance().getShareMoneyName())
        updateRedPoint()
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. Login and logout need the
     * full updateUI because the visible panel changes.
     */
    fun onEventMainThread(event: LoginEvent) {
        updateUI()
    }

    fun onEventMainThread(event: LogoutEvent) {
        updateUI()
    }

    /**
     * New account data only repaints the user fields. The panel choice and red dots are left
     * unchanged.
     */
    fun onEventMainThread(event: AccountObtainEvent) {
        updateUserUI()
    }

    fun onEventMainThread(event: ReddotEvent) {
        updateRedPoint()
    }

    /**
     * The ad is hidden unless both link and pic are non-empty. The height ratio is set only when h
     * and w are both non-zero, which avoids dividing by zero. For example, h=200 and w=800 give
     * 0.25; otherwise the previous ratio stays. The click listener captures this event's link.
     */
    fun onEventMainThread(event: ShareAdsEvent) {
        val shareAds = event.share_ads
        if (TextUtils.isEmpty(shareAds.link) || TextUtils.isEmpty(shareAds.pic)) {
            ivAd!!.visibility = View.GONE
        } else {
            if (shareAds.h != 0 && shareAds.w != 0)
                ivAd!!.setHeightRatio(shareAds.h.toDouble() / shareAds.w)
            ivAd!!.loadImage(shareAds.pic)
            ivAd!!.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    UrlRouter.openUrl(context, shareAds.link)
                }
            })
            ivAd!!.visibility = View.VISIBLE
        }
    }

    /**
     * setChecked notifies the switch listener only when the state actually changes. When it does,
     * NightMode.setEnabled is called with the value the event already reported.
     */
    fun onEventMainThread(nightModeChangeEvent: NightModeChangeEvent) {
        switch!!.setChecked(nightModeChangeEvent.enabled)
    }
}
