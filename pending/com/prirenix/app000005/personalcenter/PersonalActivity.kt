/*
 * Shows a user's profile page as a pull-to-refresh list: a header row chosen by author status,
 * then the profile's content entries, under a title bar that turns opaque after scrolling. The
 * activity is the view for PersonalPresenter. onResume, pull refresh, a successful photo upload
 * and a successful introduction save all call loadData, and the presenter replies through
 * showData, stopRefresh and the loading callbacks. The "personal_id" extra decides whether the
 * settings button and the one-time guide overlay appear, and which id getUpdatePhotoUrl reports.
 * EventBus delivers BackEvent to close the page and SaveIntroduceEvent to submit a new
 * introduction, between registration in onCreate and unregistration in onDestroy.
 */
package com.prirenix.app000005.personalcenter

import android.annotation.TargetApi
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
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.uibase.BaseActivity
import com.prirenix.app000005.common.utils.DensityUtils
import com.prirenix.app000005.common.utils.PreferenceUtils
import com.prirenix.app000005.common.utils.ToastUtils
import com.prirenix.app000005.personalcenter.adapter.PersonalAdapter
import com.prirenix.app000005.personalcenter.bean.BackEvent
import com.prirenix.app000005.personalcenter.bean.PersonalInfoObject
import com.prirenix.app000005.personalcenter.event.SaveIntroduceEvent
import com.prirenix.app000005.personalcenter.presenter.PersonalPresenter
import com.prirenix.app000005.personalcenter.viewinterface.PersonalView
import com.prirenix.app000005.widget.BaseHeadView
import com.umeng.socialize.utils.ContextUtil

import de.greenrobot.event.EventBus

import platform.photo.picker.PhotoPicker

class PersonalActivity : BaseActivity(), View.OnClickListener, XListView.IXListViewListener , PersonalView{

    private lateinit var listView: XListView
    private lateinit var back: FrameLayout
    private lateinit var setting: ImageView
    private lateinit var presenter : PersonalPresenter
    private lateinit var adapter: PersonalAdapter
    private lateinit var imBack:ImageView
    private lateinit var tvTitle : TextView
    private lateinit var titleBarSeparator : View
    private lateinit var top : RelativeLayout
    private lateinit var margin:View
    private lateinit var rlGuid : RelativeLayout
    private var headView: BaseHeadView? = null
    //选择权限的RequestCode
    private val REQUEST_CODE_READ_EXTERNAL_STORAGE = 200
    /**
     * Holds the first path returned by the photo picker; the presenter reads it through getOtherId
     * when uploading.
     */
    private var otherUserId : String = ""
    /**
     * Holds the "personal_id" extra; an empty value is treated as the signed-in user's own
     * profile.
     */
    private var photoUrlString : String = ""
    /**
     * Latest profile passed to showData; saveAuthorIntro edits its user and sends that user's
     * fields back.
     */
    private var personalInfo = PersonalInfoObject()
    /**
     * Rows handed to the adapter; index 0 is always a header row of type -1 or -2, and showData
     * rebuilds the list on each load.
     */
    var content = ArrayList<PersonalInfoObject.Content>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)
        // Read before initViews, which uses it to decide the guide, the settings visibility and
        // the adapter's user id.
        photoUrlString = intent.getStringExtra("personal_id")
        initViews()
        initListener()
        // Created in onCreate, so it exists before onResume calls loadData.
        presenter = PersonalPresenter()
        presenter.attachView(this)
        // Paired with unregister in onDestroy, so the two onEventMainThread handlers only receive
        // events while the activity exists.
        EventBus.getDefault().register(this)
    }

    private fun initViews() {
        listView = findViewById(R.id.listview) as XListView
        back = findViewById(R.id.fl_back) as FrameLayout
        imBack = findViewById(R.id.im_back) as ImageView
        margin = findViewById(R.id.status_margin)
        setStatusBarTransparent(margin)
        top = findViewById(R.id.top) as RelativeLayout
        tvTitle = findViewById(R.id.tv_title) as TextView
        titleBarSeparator = findViewById(R.id.title_bar_separator)
        setting = findViewById(R.id.im_setting) as ImageView
        rlGuid = findViewById(R.id.rl_guid) as RelativeLayout
        // Dismissing the guide stores "person_hand" as true, so the check below does not show it
        // again.
        rlGuid.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                rlGuid.visibility = View.GONE
                PreferenceUtils.putBoolean("person_hand",true)
            }
        })
        // The guide shows only on the user's own profile (empty id, or the signed-in id) and only
        // until it has been dismissed once.
        if(TextUtils.isEmpty(photoUrlString) || photoUrlString == AccountManager.getInstance().userId){
            if(!PreferenceUtils.getBoolean("person_hand",false)){
                rlGuid.visibility = View.VISIBLE
            }
        }
        // Settings is hidden only for a non-empty id that differs from the signed-in id, which is
        // the inverse of the own-profile test above.
        if(!TextUtils.isEmpty(photoUrlString) && photoUrlString != AccountManager.getInstance().userId){
            setting.visibility = View.GONE
        } else{
            setting.visibility = View.VISIBLE
        }
        // Pull-down calls onRefresh; load-more is off, which is why onLoadMore is empty.
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(false)
        listView.setXListViewListener(this)
        adapter = PersonalAdapter()
        adapter.setContext(this)
        adapter.setUserId(photoUrlString)
        // The adapter gets one header row before data arrives; showData replaces it. The type is
        // -1 when is_author is 1, otherwise -2.
        var header = PersonalInfoObject.Content()
        header.type = if(personalInfo.user.is_author == 1){-1}else{-2}
        content.add(header)
        adapter.setData(content,personalInfo)
        listView.adapter = adapter


        // ListView does not expose an absolute scroll offset, so this listener estimates one by
        // recording the height and top of each position as it becomes the first visible row.
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            // Maps adapter position to the last seen height and top of that row's view.
            private val records = SparseArray<ItemRecod>(0)
            private var firstVisible = 0
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                firstVisible = firstVisibleItem
                var firstChild = view?.getChildAt(0)
                if(firstChild != null){
                    var item = records.get(firstVisibleItem)
                    if(item == null) item = ItemRecod()
                    item.height = firstChild.height
                    item.top = firstChild.top
                    // An existing record was updated in place above; otherwise the new record is
                    // stored under this position.
                    records.append(firstVisibleItem,item)

                    var distance = scrollDistance()

                    // At or past 180dp the bar turns white with dark icons and shows the title and
                    // separator; below that it reverts to transparent. At density 2 the threshold
                    // is 360px.
                    if(distance >= DensityUtils.dpToPx(this@PersonalActivity, 180f)){
                        // The status placeholder is only sized and shown from API 19 (see
                        // setStatusBarTransparent), so it is only tinted there.
                        if (Build.VERSION.SDK_INT >= 19) {
                            margin.setBackgroundColor(resources.getColor(R.color.c_ffffff))
                        }

                        if (Build.VERSION.SDK_INT >= 23){
                            var decorView = window.decorView
                            var option = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            decorView.systemUiVisibility = option
                        }
                        top.setBackgroundColor(resources.getColor(R.color.c_ffffff))
                        imBack.setImageResource(R.drawable.back_person_change)
                        setting.setImageResource(R.drawable.setting_person_change)
                        tvTitle.visibility = View.VISIBLE
                        titleBarSeparator.visibility = View.VISIBLE
                    }else{
                        if (Build.VERSION.SDK_INT >= 19) {
                            margin.setBackgroundColor(resources.getColor(R.color.t_00000000))
                        }

                        if (Build.VERSION.SDK_INT >= 23)
                        {
                            var decorView = window.decorView
                            var option = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                            decorView.systemUiVisibility = option
                        }
                        top.setBackgroundColor(resources.getColor(R.color.t_00000000))
                        imBack.setImageResource(R.drawable.icon_back)
                        setting.setImageResource(R.drawable.icon_setting)
                        tvTitle.visibility = View.GONE
                        titleBarSeparator.visibility = View.INVISIBLE
                    }
                }
            }

            // Adds the recorded heights of all positions above the first visible one, then
            // subtracts that row's top, which is zero or negative. Example: rows 0 and 1 recorded
            // at 300 and 200px, and row 2 first visible with top -50, gives 300+200+50 = 550.
            private fun scrollDistance(): Int {
                var height = 0
                // When the first visible position is 0 the loop is skipped, and the distance is
                // just the negated top of row 0.
                if (firstVisible - 1 >= 0) {
                    for (i in 0..firstVisible - 1) {
                        // 快速滑动时可能跳过某些位置，未记录的按高度0计算
                        height += (records.get(i) ?: ItemRecod()).height
                    }
                }
                return height - (records.get(firstVisible) ?: ItemRecod()).top
            }

            // Both fields default to 0, so a missing record adds nothing to the distance.
            inner class ItemRecod{
                var height : Int = 0
                var top : Int = 0
            }
        })



    }

    private fun initListener() {
        back.setOnClickListener(this)
        setting.setOnClickListener(this)
    }

    /**
     * Handles the storage request (code 200). Only the first result is checked. A grant opens the
     * album; otherwise a toast is shown, and on API 23+ the app's settings page opens so the user
     * can allow storage.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.openAlbum(this)
            } else {
                ToastUtils.show("无法访问你的相册,请在手机系统设置中允许访问存储权限")
                if (Build.VERSION.SDK_INT >= 23) startAppSettings()
            }
        }
    }
    //系统权限管理页面
    @TargetApi(Build.VERSION_CODES.M)
    fun startAppSettings() {
        // Opens the system details page for this app, addressed as "package:" followed by the
        // package name.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + ContextUtil.getPackageName())
        startActivity(intent)
    }
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from settings or other screens shows fresh data.
        presenter.loadData()
    }

    override fun onRefresh() {
        presenter.loadData()
    }

    /**
     * Called by the presenter when a load ends.
     */
    override fun stopRefresh() {
        listView.a(true)
    }

    override fun onLoadMore() {

    }

    /**
     * When the profile is the signed-in user's own (empty id or matching id), the user is saved to
     * AccountManager. The rows are then rebuilt as the header plus entries of type 1 to 4, and
     * other types are dropped. Example: types [1,5,3] give header, 1, 3.
     */
    override fun showData(data: PersonalInfoObject) {
        personalInfo = data
        if(personalInfo.user != null ){
            if(!TextUtils.isEmpty(photoUrlString)){
                if(photoUrlString == AccountManager.getInstance().userId){
                    AccountManager.getInstance().saveUser(personalInfo.user)
                }
            }else {
                AccountManager.getInstance().saveUser(personalInfo.user)
            }
        }
        // Clearing first keeps repeated loads from duplicating rows.
        content.clear()
        var header = PersonalInfoObject.Content()
        header.type = if(personalInfo.user?.is_author == 1){-1}else{-2}
        content.add(header)
        if(data.contents != null && data.contents.size != 0){
            for(i in 0..data.contents.size-1){
                if(data.contents.get(i).type == 1 ||  data.contents.get(i).type == 2 ||  data.contents.get(i).type == 3 || data.contents.get(i).type == 4){
                    content.add(data.contents.get(i))
                }

            }
        }
        adapter.setData(content,personalInfo)

    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onClick(v: View?) {
        // Back closes the page; settings opens PersonalSettingActivity.
        when(v!!.id){
            R.id.fl_back ->{
                finish()
            }
            R.id.im_setting ->{
                startActivity(Intent(this, PersonalSettingActivity::class.java))
            }
        }
    }
    /**
     * Null data and empty picker lists are ignored. Otherwise the first path is kept in
     * otherUserId and the presenter uploads it, reading the path through getOtherId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            PhotoPicker.handleResult(requestCode, resultCode, data, object : PhotoPicker.PickCallback {
                override fun onResult(list: MutableList<String>) {
                    if(list.size == 0){
                        return
                    }else{
                        otherUserId = list.get(0)
                        presenter.uploadPhoto()
                    }
                }
            })
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any posted BackEvent closes this page, delivered on the main thread.
     */
    fun onEventMainThread(event: BackEvent){
        finish()
    }
    override fun getOtherId():String {
        return  otherUserId
    }

    /**
     * Returns the passed profile id, or the signed-in user's id when none was passed.
     */
    override fun getUpdatePhotoUrl(): String {
        if(TextUtils.isEmpty(photoUrlString)){
            return AccountManager.getInstance().userId
        } else{
            return  photoUrlString
        }
    }

    /**
     * Refreshes the cached account and reloads the page so the new photo appears.
     */
    override fun updateSuccess() {
        ToastUtils.show("上传成功")
        AccountManager.getInstance().refreshUserInfo()
        presenter.loadData()
    }

    override fun updateIntroSuccess() {
        ToastUtils.show("修改成功")
        AccountManager.getInstance().refreshUserInfo()
        presenter.loadData()
    }

    fun onEventMainThread(event: SaveIntroduceEvent) {
        saveAuthorIntro(event.data)
    }

    /**
     * Sets the introduction on the cached user, then sends its current province, city, head image,
     * nickname, sex and birthday along with the new text. Success returns through
     * updateIntroSuccess.
     */
    fun saveAuthorIntro(introStr: String) {
        personalInfo.user.author_introduce = introStr
        var province = personalInfo.user.province
        var city = personalInfo.user.city
        var headimgurl = personalInfo.user.headimgurl
        var nick_name = personalInfo.user.nick_name
        presenter.updateUserInfo(province,city,headimgurl,nick_name,personalInfo.user.sex,personalInfo.user.birthday,introStr)
    }

    /**
     * 将状态栏占位视图的高度设为状态栏高度
     */
    private fun setStatusBarTransparent(statusLayout: View) {
        // Below API 19 the placeholder keeps its layout values. From API 19 it is shown at the
        // status bar's height, so the content below starts under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            statusLayout.visibility = View.VISIBLE
            val layoutParams = statusLayout.layoutParams
            layoutParams.height = getStatusBarHeight()
            statusLayout.layoutParams = layoutParams
        }
    }
    /**
     * Returns false; on API 23+ the scroll listener sets and clears the light status bar flag
     * itself.
     */
    override fun isStatusBarLight(): Boolean {
        return false
    }

}
