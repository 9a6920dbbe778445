/*
 * Shows a user's profile page as a pull-to-refresh list whose first row is a header section and
 * whose other rows are content sections loaded by a presenter. onCreate reads the profile id from
 * the intent, builds the views and attaches a PersonalPresenter to this view. onResume,
 * pull-to-refresh and the success callbacks all call presenter.loadData, and the presenter hands
 * the page back through showData, which rebuilds the shared content list for the adapter.
 * Scrolling past a fixed distance turns the transparent title bar white. EventBus events either
 * close the screen or save an edited author introduction through the presenter.
 */
package com.pb.book.personalcenter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.ScreenUtils
import com.pb.book.personalcenter.adapter.PersonalAdapter
import com.pb.book.personalcenter.bean.BackEvent
import com.pb.book.personalcenter.bean.CommentPageObject
import com.pb.book.personalcenter.bean.CommentPageObject.CommentSection
import com.pb.book.personalcenter.viewinterface.PersonalView
import com.pb.book.personalcenter.presenter.PersonalPresenter
import com.pb.book.personalcenter.event.IntroUpdateEvent
import com.pb.book.widget.BaseHeadView
import com.umeng.socialize.utils.ContextUtil

import de.greenrobot.event.EventBus

import platform.mediapicker.data.bean.MediaInfo
import platform.mediapicker.data.config.MediaPickerConfig
import platform.mediapicker.data.constants.MediaPickerType
import platform.mediapicker.api.MediaPicker

/**
 * 个人
 */
class PersonalActivity : MGBaseActivity(), View.OnClickListener, XListView.IXListViewListener, PersonalView {

    private lateinit var top: RelativeLayout
    lateinit private var back: FrameLayout
    lateinit private var imBack: ImageView
    lateinit private var setting: ImageView
    lateinit private var tvTitle: TextView
    lateinit private var listview: XListView
    lateinit private var rlGuid: RelativeLayout
    lateinit private var adapter: PersonalAdapter
    private var headView: BaseHeadView? = null
    /**
     * Spacer under the status bar, sized to its height on API 19+ and recolored together with the
     * title bar while scrolling.
     */
    lateinit private var margin: View
    lateinit private var titleBarSeparator: View
    private val REQUEST_CODE_READ_EXTERNAL_STORAGE = 200
    /**
     * Path of the first image picked in the media picker; it stays empty until a pick result
     * arrives and is returned by getUpdatePhotoUrl.
     */
    private var photoUrlString: String = ""
    /**
     * Id of the profile to show; an empty value means the signed-in user, as getOtherId and
     * showData both treat it.
     */
    private var otherUserId: String = ""
    /**
     * Rows for the adapter: the header section is always element 0, because initViews and showData
     * each add it before anything else, and this same list object is passed to adapter.setData.
     */
    var content: ArrayList<CommentSection> = java.util.ArrayList<CommentSection>()

    lateinit private var presenter: PersonalPresenter

    /**
     * Starts as an empty page object, so initViews reads is_author from this default before any
     * data is loaded.
     */
    private var personalInfo: CommentPageObject = CommentPageObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        // The launching intent must carry a "personal_id" extra, since !! throws if it is absent;
        // an empty string is accepted.
        otherUserId = intent.getStringExtra("personal_id")!!
        initViews()
        initListener()
        presenter = PersonalPresenter()
        presenter.setPersonalView(this)
        // Registration here is paired with unregister in onDestroy, so the onEventMainThread
        // handlers only fire while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun isDefaultBehaviorEnabled(): Boolean {
        return false
    }

    private fun initViews() {
        listview = findViewById<View>(R.id.listview)!! as XListView
        back = findViewById<View>(R.id.fl_back)!! as FrameLayout
        imBack = findViewById<View>(R.id.im_back)!! as ImageView
        margin = findViewById(R.id.status_margin)!!
        applyStatusBarHeight(margin)
        top = findViewById<View>(R.id.top)!! as RelativeLayout
        tvTitle = findViewById<View>(R.id.tv_title)!! as TextView
        titleBarSeparator = findViewById(R.id.title_bar_separator)!!
        setting = findViewById<View>(R.id.im_setting)!! as ImageView
        rlGuid = findViewById<View>(R.id.rl_guid)!! as RelativeLayout
        // Tapping the guide overlay hides it and stores true under "person_hand".
        rlGuid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rlGuid.setVisibility(View.GONE)
                SharedPrefs.putBoolean("person_hand", true)
            }

        })

        rlGuid.setVisibility(View.GONE)
        // The settings icon is hidden only for a non-empty id that differs from the signed-in
        // user's id.
        if (!TextUtils.isEmpty(otherUserId) && otherUserId != AccountManager.getInstance().getUserId()) {
            setting.setVisibility(View.GONE)
        } else {
            setting.setVisibility(View.VISIBLE)
        }

        listview.setPullRefreshEnable(true)
        // Load-more stays off, which matches the empty onLoadMore.
        listview.setPullLoadEnable(false)
        listview.setXListViewListener(this)
        adapter = PersonalAdapter()
        adapter.setContext(this)
        adapter.setUserId(otherUserId)
        // Placeholder header row so the list has content before the first load; its type is -1
        // when is_author equals 1, otherwise -2.
        var section: CommentSection = CommentSection()
        if (personalInfo.user.is_author == 1) {
            section.type = -1
        } else {
            section.type = -2
        }
        content.add(section)
        adapter.setData(content, personalInfo)
        listview.setAdapter(adapter)
        listview.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            private var firstVisibleItem: Int = 0
            // Remembers the height and top of each position at the moment it was the first visible
            // row, so getScrollY can estimate the scroll distance.
            private val itemRecords = SparseArray<ItemRecord>(0)
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                this.firstVisibleItem = firstVisibleItem
                var firstChild = view?.getChildAt(0)
                if (firstChild != null) {
                    var record = itemRecords.get(firstVisibleItem)
                    if (record == null) record = ItemRecord()
                    record.height = firstChild.height
                    record.top = firstChild.top
                    itemRecords.append(firstVisibleItem, record)
                    // The threshold is 180dp in pixels; at a density of 2 that is 360px, and at or
                    // above it the bar turns white with its title and separator shown.
                    if (this.getScrollY() >= ScreenUtils.dipToPx(this@PersonalActivity, 180f)) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            margin.setBackgroundColor(this@PersonalActivity.resources.getColor(R.color.c_ffffff))
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            // On API 23+ this ORs in the light-status-bar flag, and the else
                            // branch clears only that flag, leaving the other UI flags as they
                            // are.
                            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                        }
                        top.setBackgroundColor(this@PersonalActivity.resources.getColor(R.color.c_ffffff))
                        imBack.setImageResource(R.drawable.back_person_change)
                        setting.setImageResource(R.drawable.setting_person_change)
                        tvTitle.setVisibility(View.VISIBLE)
                        titleBarSeparator.setVisibility(View.VISIBLE)
                    } else {
                        if (Build.VERSION.SDK_INT >= 19) {
                            margin.setBackgroundColor(this@PersonalActivity.resources.getColor(R.color.t_00000000))
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                        }
                        top.setBackgroundColor(this@PersonalActivity.resources.getColor(R.color.t_00000000))
                        imBack.setImageResource(R.drawable.icon_back)
                        setting.setImageResource(R.drawable.icon_setting)
                        tvTitle.setVisibility(View.GONE)
                        titleBarSeparator.setVisibility(View.INVISIBLE)
                    }
                }
            }

            // Sum of the recorded heights of the items above the first visible one, minus its top offset
            private fun getScrollY(): Int {
                var height = 0
                // Example: with first visible position 2, recorded heights 300 and 200, and a top
                // of -50, the result is 300 + 200 - (-50) = 550; positions never recorded count as
                // 0.
                if (firstVisibleItem - 1 >= 0)
                    for (i in 0..firstVisibleItem - 1) {
                        height += itemRecords.get(i)?.height ?: 0
                    }
                var itemRecord = itemRecords.get(firstVisibleItem) as ItemRecord
                if (null == itemRecord) itemRecord = ItemRecord()
                return height - itemRecord.top
            }

            // Snapshot of one row taken when that row was first visible.
            internal inner class ItemRecord {
                var height = 0
                var top = 0
            }
        })
    }

    private fun initListener() {
        back.setOnClickListener(this)
        setting.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an intent, such as a cancelled pick, are ignored.
        if (data == null) {
            return
        }
        if (102 == requestCode) {
            val mediaList = data.getParcelableArrayListExtra<MediaInfo>("EXTRA_picked_media_list")
            // Only the first picked item is used; the picker is started with a maximum of one
            // selection.
            if (null != mediaList && mediaList.size > 0) {
                if (mediaList.size != 0) {
                    photoUrlString = mediaList.get(0).getPath()
                    presenter.updatePhoto()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaPicker.with(this).config(
                        MediaPickerConfig.MediaPickerConfigBuilder("com.weldelia.app_mangguo.fp").setType(MediaPickerType.TYPE_IMAGE).setMaxSelect(1).build()
                ).start()
            } else {
                ToastUtils.showToast("无法访问你的相册,请在手机系统设置中允许访问存储权限")
            }

        }

    }

    /**
     * Opens the system details page of this package, where the user can grant permissions by hand.
     */
    fun startAppSettings() {
        var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + ContextUtil.getPackageName())
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets the page show changes made on other screens.
        presenter.loadData()
    }

    override fun onRefresh() {
        presenter.loadData()
    }

    override fun stopRefresh() {
        listview.stopRefresh(true)
    }

    override fun showData(data: CommentPageObject) {
        personalInfo = data
        // The account's cached user is replaced only when the page is the signed-in user's own
        // profile, meaning an empty id or an id equal to the current one.
        if (data.user != null) {
            if (!TextUtils.isEmpty(otherUserId) && otherUserId == AccountManager.getInstance().getUserId()) {
                AccountManager.getInstance().setUser(personalInfo.user)
            } else if (TextUtils.isEmpty(otherUserId)) {
                AccountManager.getInstance().setUser(personalInfo.user)
            }
        }

        // Rebuilds the rows in place: header first, then only sections of type 1 to 4. For
        // example, incoming types [1, 5, 3] become header, 1, 3.
        content.clear()
        var section: CommentSection = CommentSection()
        // The null check matters here, because data.user may be null after a load, unlike the
        // default object used in initViews.
        if (personalInfo.user != null && personalInfo.user.is_author == 1) {
            section.type = -1
        } else {
            section.type = -2
        }
        content.add(section)
        if (data.content != null && data.content.size != 0) {

            for (i in 0..data.content.size - 1) {
                if (data.content.get(i).type == 1 || data.content.get(i).type == 2 ||
                        data.content.get(i).type == 3 || data.content.get(i).type == 4)
                    content.add(data.content.get(i))
            }
        }

        adapter.setData(content, personalInfo!!)
    }

    override fun onLoadMore() {
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun onClick(v: View?) {
        // !! throws if the click is delivered without a view.
        when (v!!.getId()) {

            R.id.fl_back -> {
                finish()
            }

            R.id.im_setting -> {
                startActivity(Intent(this, PersonalSettingActivity::class.java))
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any BackEvent posted while registered closes this screen.
     */
    fun onEventMainThread(event: BackEvent) {
        finish()
    }

    override fun getUpdatePhotoUrl(): String {
        return photoUrlString
    }

    override fun updateSuccess() {
        ToastUtils.showToast("上传成功")
        // After a photo upload the account info is refreshed and the page reloaded, so the header
        // shows the new image.
        AccountManager.getInstance().refreshUserInfo()
        presenter.loadData()
    }

    override fun updateIntroSuccess() {
        ToastUtils.showToast("修改成功")
        AccountManager.getInstance().refreshUserInfo()
        presenter.loadData()
    }

    /**
     * Writes the new introduction into the cached user, then resends every other profile field
     * unchanged from that cache. The profile must already be loaded, because the user fields are
     * read directly.
     */
    fun saveAuthorIntro(introStr: String) {
        personalInfo.user.author_introduce = introStr
        var province = personalInfo.user.province
        var city = personalInfo.user.city
        var headimgurl = personalInfo.user.headimgurl
        var nick_name = personalInfo.user.nick_name
        var sex = personalInfo.user.sex
        var birthday = personalInfo.user.birthday
        presenter.saveUserInfo(province, city, headimgurl, nick_name, sex, birthday, introStr)
    }

    private fun applyStatusBarHeight(margin: View) {
        if (Build.VERSION.SDK_INT >= 19) {
            margin.setVisibility(View.VISIBLE)
            val layoutParams = margin.getLayoutParams()
            // statusBarHeight comes from the base activity and is only applied on API 19+.
            layoutParams.height = statusBarHeight
            margin.setLayoutParams(layoutParams)
        }
    }

    /**
     * The presenter gets the signed-in user's id when no profile id was passed, otherwise the
     * passed id.
     */
    override fun getOtherId(): String {
        if (TextUtils.isEmpty(otherUserId)) {
            return AccountManager.getInstance().getUserId()
        } else {
            return otherUserId!!
        }
    }

    /**
     * Introduction edits arrive here on the main thread and are saved through saveAuthorIntro.
     */
    fun onEventMainThread(event: IntroUpdateEvent) {
        var introStr = event.text
        saveAuthorIntro(introStr)
    }

}
