/*
 * Builds and keeps current the personal-center tab: a login prompt or the user's profile,
 * balances, VIP, level and payment badges, red-dot badges, a night-mode switch, a share-income
 * line and an optional share ad. onCreateView binds the views into the nullable fields at the end
 * of the class and wires click handlers that open other activities, or ask for login first where
 * an entry needs an account. updateUI, updateUserUI and updateRedPoint redraw from AccountManager,
 * FunctionConfig and RedDotManager. They run on view creation, on resume, when the tab is shown
 * again and from the onEventMainThread handlers. A Timer started in onCreate and cancelled in
 * onDestroy bumps a counter every 3 seconds, and setTime on the handler flips the share-income
 * text.
 */
package com.prirenix.app000005.personalcenter

import android.app.Activity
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
import com.prirenix.app000005.R
import com.prirenix.app000005.WebshellActivity
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.account.bean.AccountObtainEvent
import com.prirenix.app000005.account.bean.LoginEvent
import com.prirenix.app000005.account.bean.LogoutEvent
import com.prirenix.app000005.common.FunctionConfig
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.RedDotManager
import com.prirenix.app000005.common.UrlConfig
import com.prirenix.app000005.common.bean.ReddotEvent
import com.prirenix.app000005.common.bean.ShareAdsEvent
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.uibase.BaseFragment
import com.prirenix.app000005.common.utils.ActivityNavigator
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.LevelUtils
import com.prirenix.app000005.common.utils.NightModeChangeEvent
import com.prirenix.app000005.common.utils.NightModeUtils
import com.prirenix.app000005.common.widget.DynamicHeightSketchImageView
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus
import java.util.Timer
import java.util.TimerTask

class MineFragment : BaseFragment() {
    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the fragment.
     * setTime therefore touches views there, not on the Timer's background thread. The message
     * content is ignored: any message triggers one redraw.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            setTime()
        }
    }
    /**
     * Owned by this fragment from onCreate to onDestroy, together with timerTask.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Tick counter shared between the timer thread, which increments it, and setTime, which reads
     * only its parity.
     */
    private var time: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every 3 seconds the earnings text switches between total and today's earnings
        timerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread. With delay 0 the first tick fires at once, so time is
                // already 1 at the first redraw.
                time++
                handler.sendMessage(Message())
            }
        }
        timer = Timer()
        // Period in milliseconds: 3000 gives the 3-second switch between total and today's
        // earnings.
        timer!!.schedule(timerTask, 0, 3000)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        val view = inflater.inflate(R.layout.fragment_mine, null)
        tvName = view.findViewById(R.id.tv_mine_name)
        ivAvatar = view.findViewById(R.id.iv_admin)
        tvVip = view.findViewById(R.id.tv_mine_vip)
        tvAuthor = view.findViewById(R.id.iv_author_icon)
        tvMineHeaderShareText = view.findViewById(R.id.tv_mine_header_share_text)
        ivPayStatus = view.findViewById(R.id.iv_mine_pay)
        rl_system_bind = view.findViewById<View>(R.id.rl_mine_header_bindphone) as RelativeLayout
        tv_mine_header_bindphone_info = view.findViewById<View>(R.id.tv_mine_header_bindphone_info) as TextView
        tv_system_message_red = view.findViewById<View>(R.id.tv_mine_header_feedback_system) as TextView
        tv_feed_back_red = view.findViewById<View>(R.id.tv_mine_header_feedback_count) as TextView
        tv_share_red = view.findViewById<View>(R.id.tv_mine_header_share_red) as TextView
        mineBanlanceText = view.findViewById<View>(R.id.tv_mine_account_banlance) as TextView
        tvBond = view.findViewById<View>(R.id.tv_bond) as TextView
        tv_level = view.findViewById<View>(R.id.tv_level) as TextView
        ll_level = view.findViewById(R.id.user_level_ll)
        v_split = view.findViewById(R.id.v_split)
        ll_type = view.findViewById<View>(R.id.ll_type) as LinearLayout
        rlShare = view.findViewById<View>(R.id.rl_mine_header_share) as RelativeLayout
        tvShareIncome = view.findViewById<View>(R.id.tv_mine_wallet_share) as TextView
        commentSquareDivider = view.findViewById(R.id.comment_square_divider)
        commentSquareViewGroup = view.findViewById(R.id.comment_square_button)
        commentSquareRedDotView = view.findViewById(R.id.comment_square_red_dot_view)
        gameDivider = view.findViewById(R.id.rl_mine_game_divider)
        gameViewGroup = view.findViewById(R.id.rl_mine_game)
        gameRedDotView = view.findViewById(R.id.tv_mine_game_red_dot_view)
        rlAuthor = view.findViewById<View>(R.id.rl_mine_header_author) as RelativeLayout
        switch = view.findViewById<View>(R.id.switch_night_mode) as Switch
        rlWallet = view.findViewById<View>(R.id.rl_mine_header_wallet) as RelativeLayout
        tvWalletRed = view.findViewById<View>(R.id.tv_mine_header_wallet_red) as TextView
        ivExpired = view.findViewById<View>(R.id.iv_expired) as ImageView
        ivAd = view.findViewById<View>(R.id.iv_ad) as DynamicHeightSketchImageView

        // The state is set before the listener is attached, so this first assignment does not call
        // NightModeUtils.setNightMode.
        switch!!.isChecked = NightModeUtils.isNightMode()
        switch!!.setOnCheckedChangeListener { _, isChecked -> NightModeUtils.setNightMode(isChecked) }

        // Share income needs an account. When logged in, the badge key is cleared in the store and
        // the badge is hidden at once, rather than waiting for the next updateRedPoint. Logged-out
        // taps only start login.
        rlShare!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val personalSessionManager = AccountManager.getInstance()
                if (personalSessionManager.isLogin()) {
                    RedDotManager.store.clearRedDot(RedDotManager.MineKeys.shareIncomeKey())
                    tv_share_red!!.visibility = View.GONE
                    val intent = Intent(context, ShareIncomeActivity::class.java)
                    startActivity(intent)
                    MobclickAgent.onEvent(context, "mine_share_income")
                } else {
                    AccountManager.getInstance().login(context)
                }

            }
        })

        // The comment-square and game entries are always hidden here. updateRedPoint still toggles
        // their red-dot views.
        commentSquareDivider!!.visibility = View.GONE
        commentSquareViewGroup!!.visibility = View.GONE
        gameDivider!!.visibility = View.GONE
        gameViewGroup!!.visibility = View.GONE

        rlAuthor!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = WebshellActivity.createIntent(context, UrlConfig.authorUrl())
                // NEW_TASK is added because the intent is started through the context rather than
                // through the fragment.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
            }
        })

        rl_system_bind!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val intent = Intent(context, BindPhoneActivity::class.java)
                startActivity(intent)
            }
        })

        view.findViewById<View>(R.id.rl_mine_header)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val intent = Intent(context, PersonalActivity::class.java)
                // An empty personal_id extra is passed when the header is tapped.
                intent.putExtra("personal_id", "")
                startActivity(intent)
            }
        })

        view.findViewById<View>(R.id.rl_mine_header_system)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // Same order as the share badge: clear the store key, hide the badge, then
                // navigate.
                RedDotManager.store.clearRedDot(RedDotManager.MessageKeys.systemMessageKey())
                tv_system_message_red!!.visibility = View.GONE
                val intent = Intent(context, SystemMesageActivity::class.java)
                startActivity(intent)
                MobclickAgent.onEvent(activity, "MINE_SYS_MSG_ENTER")
            }
        })

        view.findViewById<View>(R.id.btn_mine_login)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                AccountManager.getInstance().login(activity)
            }
        })

        // Recharge needs an account, so a logged-out user is sent to login instead. The analytics
        // event is logged in both cases.
        view.findViewById<View>(R.id.tv_mine_header_go_pay)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val personalSessionManager = AccountManager.getInstance()
                if (personalSessionManager.isLogin()) {
                    AccountManager.getInstance().recharge(activity)
                } else {
                    AccountManager.getInstance().login(activity)
                }

                MobclickAgent.onEvent(activity, "MINE_FRAG_RECHARGE")
            }
        })

        view.findViewById<View>(R.id.rl_mine_header_account)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {

                val personalSessionManager = AccountManager.getInstance()
                if (personalSessionManager.isLogin()) {
                    // 账户管理
                    ActivityNavigator.start(activity as Activity?, MineAccountActivity::class.java)
                } else {
                    AccountManager.getInstance().login(activity)
                }

            }
        })

        // The feedback badge is cleared the same way before TalkActivity opens.
        view.findViewById<View>(R.id.rl_mine_header_feedback)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                RedDotManager.store.clearRedDot(RedDotManager.MineKeys.feedbackKey())
                tv_feed_back_red!!.visibility = View.GONE
                ActivityNavigator.start(activity as Activity?, TalkActivity::class.java)
            }
        })

        view.findViewById<View>(R.id.rl_mine_header_setting)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                ActivityNavigator.start(activity as Activity?, SettingActivity::class.java)
            }
        })

        view.findViewById<View>(R.id.tv_shudou_hint)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                // Guarded because activity is null once the fragment is detached.
                if (activity != null) {
                    activity!!.startActivity(WebshellActivity.createIntent(activity, UrlConfig.shudouHintUrl()))
                }
            }
        })

        // Both balance rows open the same record screen. The "pos" extra picks which entry: 0
        // here, 1 for rl_quan.
        view.findViewById<View>(R.id.rl_dou)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val bundle = Bundle()
                bundle.putInt("pos", 0)
                ActivityNavigator.startWithExtras(activity as Activity?, MineAccountFinancialRecordActivity::class.java, bundle)
            }
        })

        view.findViewById<View>(R.id.rl_quan)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                val bundle = Bundle()
                bundle.putInt("pos", 1)
                ActivityNavigator.startWithExtras(activity as Activity?, MineAccountFinancialRecordActivity::class.java, bundle)
            }
        })

        // Share entry visibility is decided once here from FunctionConfig. updateUI later
        // refreshes only its text, not its visibility.
        if (FunctionConfig.getInstance().isShowShare()) {
            rlShare!!.visibility = View.VISIBLE
            tvMineHeaderShareText!!.text = FunctionConfig.getInstance().getShareText()
        } else {
            rlShare!!.visibility = View.GONE
        }

        return view
    }


    /**
     * Called by the handler on every tick. Even time shows total earnings. Odd time shows today's
     * earnings only when today_earnings is non-empty and parses to a non-zero number; otherwise it
     * falls back to the total. Example: time 3 with today_earnings "1.5" shows today's earnings,
     * while "0.00" or "" shows the total again.
     */
    fun setTime() {
        val personalSessionManager = AccountManager.getInstance()
        val userInfo = personalSessionManager.getUserInfo()

        if (time % 2 == 0) {
            tvShareIncome!!.text = "总收益:" + userInfo.total_earnings + userInfo.earnings_unit
        } else {
            if (!TextUtils.isEmpty(userInfo.today_earnings) && 0.0 != java.lang.Double.parseDouble(userInfo.today_earnings)) {
                tvShareIncome!!.text = "今日收益:" + userInfo.today_earnings + userInfo.earnings_unit
            } else {
                tvShareIncome!!.text = "总收益:" + userInfo.total_earnings + userInfo.earnings_unit
            }

        }
    }

    /**
     * For tabs shown and hidden by fragment transactions, onResume does not run on show, so the
     * view is redrawn here and user info is refreshed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateUI()
            AccountManager.getInstance().refreshUserInfo()
        }
    }

    /**
     * Draws at once from whatever getUserInfo() holds now, then asks AccountManager to refresh it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI()
        AccountManager.getInstance().refreshUserInfo()
        EventBus.getDefault().b(this)
    }

    override fun onResume() {
        super.onResume()
        // isVisible is false while the tab is hidden, so a hidden tab is not redrawn when the
        // activity resumes.
        if (isVisible) {
            updateUI()
            AccountManager.getInstance().refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().d(this)
    }

    /**
     * Cancels both task and timer so no more ticks reach the handler after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerTask!!.cancel()
        timer!!.cancel()
    }

    /**
     * Each badge mirrors its RedDotManager key on every call, showing it when the key is set and
     * hiding it otherwise, so calling it repeatedly is harmless.
     */
    fun updateRedPoint() {
        if (RedDotManager.store.hasRedDot(RedDotManager.MessageKeys.systemMessageKey())) {
            tv_system_message_red!!.visibility = View.VISIBLE
        } else {
            tv_system_message_red!!.visibility = View.GONE
        }

        if (RedDotManager.store.hasRedDot(RedDotManager.MineKeys.feedbackKey())) {
            tv_feed_back_red!!.visibility = View.VISIBLE
        } else {
            tv_feed_back_red!!.visibility = View.GONE
        }

        if (RedDotManager.store.hasRedDot(RedDotManager.MineKeys.shareIncomeKey())) {
            tv_share_red!!.visibility = View.VISIBLE
        } else {
            tv_share_red!!.visibility = View.GONE
        }

        if (RedDotManager.store.hasRedDot(RedDotManager.MineKeys.walletKey())) {
            tvWalletRed!!.visibility = View.VISIBLE
        } else {
            tvWalletRed!!.visibility = View.GONE
        }

        // The foreground config and its comment-square entry are null-checked before their id is
        // used as the red-dot key. The badge stays hidden when either is missing.
        if (FunctionConfig.getInstance().getForegroundConfig() != null && FunctionConfig.getInstance().getForegroundConfig().mine_comment_square_info != null && RedDotManager.store.hasRedDot(FunctionConfig.getInstance().getForegroundConfig().mine_comment_square_info.id)) {
            commentSquareRedDotView!!.visibility = View.VISIBLE
        } else {
            commentSquareRedDotView!!.visibility = View.GONE
        }

        if (FunctionConfig.getInstance().getForegroundConfig() != null && FunctionConfig.getInstance().getForegroundConfig().mine_game_centre_info != null && RedDotManager.store.hasRedDot(FunctionConfig.getInstance().getForegroundConfig().mine_game_centre_info.id)) {
            gameRedDotView!!.visibility = View.VISIBLE
        } else {
            gameRedDotView!!.visibility = View.GONE
        }
    }

    /**
     * Reads AccountManager.getUserInfo() and updates name, avatar, balances, VIP, phone binding,
     * payment, level and expiry views. Most view accesses are null-checked because this also runs
     * from AccountObtainEvent.
     */
    fun updateUserUI() {
        if (tvName != null) {
            tvName!!.text = AccountManager.getInstance().getUserInfo().nick_name
        }

        ImageLoader.loadImage(ivAvatar, AccountManager.getInstance().getUserInfo().headimgurl, R.drawable.default_user_head_view)

        if (mineBanlanceText != null) {
            mineBanlanceText!!.text = AccountManager.getInstance().getUserInfo().egold.toString()
        }
        if (tvBond != null) {
            tvBond!!.text = AccountManager.getInstance().getUserInfo().coupon.toString()
        }
        // A positive vip_level shows the label, for example vip_level 3 gives "VIP3", and adds a
        // 3-wide gold avatar border. Otherwise the label is hidden and the border width is reset
        // to 0.
        if (AccountManager.getInstance().getUserInfo().vip_level > 0) {
            if (tvVip != null) {
                tvVip!!.text = "VIP" + AccountManager.getInstance().getUserInfo().vip_level
            }
            if (tvVip != null) {
                tvVip!!.visibility = View.VISIBLE
            }
            if (ivAvatar != null) {
                ivAvatar!!.borderColor = resources.getColor(R.color.c_ffc821)
            }
            if (ivAvatar != null) {
                ivAvatar!!.borderWidth = 3
            }
        } else {
            if (tvVip != null) {
                tvVip!!.visibility = View.GONE
            }
            if (ivAvatar != null) {
                ivAvatar!!.borderWidth = 0
            }

        }

        // The bind row is shown when bindPhone is positive, with its text from FunctionConfig.
        if (AccountManager.getInstance().getUserInfo().bindPhone > 0) {
            rl_system_bind!!.visibility = View.VISIBLE
            if (tv_mine_header_bindphone_info != null) {
                tv_mine_header_bindphone_info!!.setText(FunctionConfig.getInstance().getBindPhoneText())
            }
        } else {
            rl_system_bind!!.visibility = View.GONE
        }
        var isVipShow = false
        val userInfo = AccountManager.getInstance().getUserInfo()
        // Checked in order and the first match wins. isExpire > 0 leaves isVipShow false, so no
        // payment badge shows even if month or year flags are set. Then month beats year, and year
        // beats free. For example, is_month 1 with is_year_user 1 shows the month icon.
        if (userInfo.isExpire > 0) {

        } else if (userInfo.is_month > 0) {
            isVipShow = true
            if (ivPayStatus != null) {
                ivPayStatus!!.setImageResource(R.drawable.icon_mine_pay_month)
            }
        } else if (userInfo.is_year_user > 0) {
            isVipShow = true
            if (ivPayStatus != null) {
                ivPayStatus!!.setImageResource(R.drawable.icon_mine_pay_year)
            }
        } else if (userInfo.is_free_user > 0) {
            isVipShow = true
            if (ivPayStatus != null) {
                ivPayStatus!!.setImageResource(R.drawable.icon_changdu)
            }
        } else {
            isVipShow = false
        }

        var isLevel = false
        // Text is cleared because the level is drawn only as a background icon. Resource 0 removes
        // the icon when userLevel is not positive.
        tv_level?.text = ""
        if (userInfo.userLevel > 0) {
            isLevel = true
            tv_level?.setBackgroundResource(LevelUtils.getLevelIcon(userInfo.userLevel))
        } else {
            isLevel = false
            tv_level?.setBackgroundResource(0)
        }

        // The divider only makes sense between two badges, so it shows only when both the level
        // and the payment badge are visible.
        if (isLevel && isVipShow) {
            v_split?.visibility = View.VISIBLE
        } else {
            v_split?.visibility = View.GONE
        }

        if (isLevel) {
            ll_level?.visibility = View.VISIBLE
        } else {
            ll_level?.visibility = View.GONE
        }

        if (isVipShow) {
            ll_type?.visibility = View.VISIBLE
        } else {
            ll_type?.visibility = View.GONE
        }

        // This uses is_expired, a different field from isExpire above. The listener is set again
        // on every call and captures this call's userInfo, so a tap routes to the expire_schema
        // from the latest redraw.
        if (userInfo.is_expired == 1) {
            ivExpired!!.visibility = View.VISIBLE
            ivExpired!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    PushRouter.route(context, userInfo.expire_schema)
                }
            })
        } else {
            ivExpired!!.visibility = View.GONE
        }
    }

    /**
     * Switches between the logged-in and login layouts, then refreshes the share text and all
     * badges. Views are looked up through the fragment's view, which may be null, hence the safe
     * calls on those lookups.
     */
    fun updateUI() {

        var personalSessionManager = AccountManager.getInstance()

        if (personalSessionManager.isLogin()) {
            view?.findViewById<View>(R.id.rl_mine_loged)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.rl_mine_login)?.visibility = View.GONE
            // Profile details are drawn only for a logged-in user.
            updateUserUI()

            tvShareIncome!!.visibility = View.VISIBLE

        } else {
            view?.findViewById<View>(R.id.rl_mine_loged)?.visibility = View.GONE
            view?.findViewById<View>(R.id.rl_mine_login)?.visibility = View.VISIBLE
            // A logged-out user never sees the bind-phone row or the share income line, whatever
            // the timer does to its text.
            rl_system_bind!!.visibility = View.GONE
            tvShareIncome!!.visibility = View.GONE
        }


        tvMineHeaderShareText!!.text = FunctionConfig.getInstance().getShareText()

        // Badges are refreshed in both login states.
        updateRedPoint()
    }

    /**
     * Login and logout both change which layout is visible, so each redraws everything.
     */
    fun onEventMainThread(event: LoginEvent) {
        updateUI()
    }

    fun onEventMainThread(event: LogoutEvent) {
        updateUI()
    }

    /**
     * New account data changes only profile fields, so only updateUserUI runs.
     */
    fun onEventMainThread(event: AccountObtainEvent) {
        updateUserUI()
    }

    fun onEventMainThread(event: ReddotEvent) {
        updateRedPoint()
    }

    /**
     * The ad is shown only when both link and pic are non-empty; otherwise it is hidden.
     */
    fun onEventMainThread(event: ShareAdsEvent) {
        val shareAds = event.share_ads
        if (!TextUtils.isEmpty(shareAds.link) && !TextUtils.isEmpty(shareAds.pic)) {
            // The ratio is set only when both sizes are non-zero, avoiding a ratio of 0 or
            // infinity. Otherwise the previous ratio is kept. Example: h 200 and w 750 give
            // 0.2667.
            if (shareAds.h != 0 && shareAds.w != 0) {
                val h = shareAds.h.toDouble()
                val w = shareAds.w.toDouble()
                ivAd!!.setHeightRatio(h / w)

            }

            //加载图片
            ivAd!!.displayImage(shareAds.pic)
            // The click routes to this event's link. A later event replaces the listener.
            ivAd!!.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    PushRouter.route(context, shareAds.link)
                }
            })
            ivAd!!.setVisibility(View.VISIBLE)
        } else {
            ivAd!!.setVisibility(View.GONE)
        }
    }

    /**
     * Setting isChecked here fires the listener attached in onCreateView, so
     * NightModeUtils.setNightMode is called again with the event's value.
     */
    fun onEventMainThread(event: NightModeChangeEvent) {
        switch!!.isChecked = event.isNight
    }

    /**
     * View references filled in onCreateView. They stay null until then, which is why the update
     * methods check or force-unwrap them.
     */
    var ivAvatar: CircleImageView? = null
    var tvName: TextView? = null
    var tvMineHeaderShareText: TextView? = null
    var tvVip: TextView? = null
    var tvAuthor: TextView? = null
    var ivPayStatus: ImageView? = null
    var rl_system_bind: RelativeLayout? = null
    var tv_mine_header_bindphone_info: TextView? = null
    var tv_system_message_red: TextView? = null
    var tv_feed_back_red: TextView? = null
    var tv_share_red: TextView? = null
    var mineBanlanceText: TextView? = null
    var tvBond: TextView? = null
    private var tv_level: TextView? = null
    private var ll_level: View? = null
    private var v_split: View? = null
    private var ll_type: LinearLayout? = null
    private var rlShare: RelativeLayout? = null
    private var tvShareIncome: TextView? = null
    private var commentSquareDivider: View? = null
    private var commentSquareViewGroup: ViewGroup? = null
    private var commentSquareRedDotView: View? = null
    private var gameDivider: View? = null
    private var gameViewGroup: ViewGroup? = null
    private var gameRedDotView: View? = null
    var rlAuthor: RelativeLayout? = null
    var switch: Switch? = null
    private var rlWallet: RelativeLayout? = null
    private var tvWalletRed: TextView? = null
    var ivExpired: ImageView? = null
    var ivAd: DynamicHeightSketchImageView? = null
}
