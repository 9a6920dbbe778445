/*
 * Edits the profile, starting from fields filled from AccountManager's cached user info.
 * PersonalSettingPresenter is given this activity as its PersonalSettingView and reads the current
 * values through the getters. Picking an image stores the picked file's path in photoUrl and asks
 * the presenter to upload it; showPhoto then swaps in the returned url and sets photoChanged.
 * Saving runs the nickname check before presenter.saveUserInfo, and showSuccess refreshes the
 * cached user info and closes the screen.
 */
package com.pb.book.personalcenter

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.InputValidator
import com.pb.book.common.utils.ToastUtils
import com.pb.book.personalcenter.bean.PictureInfo
import com.pb.book.personalcenter.presenter.PersonalSettingPresenter
import com.pb.book.personalcenter.viewinterface.PersonalSettingView
import platform.mediapicker.api.MediaPicker
import platform.mediapicker.data.bean.MediaInfo
import platform.mediapicker.data.config.MediaPickerConfig
import platform.mediapicker.data.constants.MediaPickerType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 个人资料设置：头像（选图后先上传，保存时用上传后的地址）、昵称、性别、生日、省市、简介，
 * 标题栏"保存"把资料交给服务器。
 */
class PersonalSettingActivity : MGBaseActivity(), PersonalSettingView {
    private lateinit var ivPhoto: ImageView
    private lateinit var etName: EditText
    private lateinit var rgSex: RadioGroup
    private lateinit var tvBirth: TextView
    private lateinit var etProvince: EditText
    private lateinit var etCity: EditText
    private lateinit var etIntro: EditText
    private lateinit var presenter: PersonalSettingPresenter

    /**
     * Holds the current avatar url, a local file path right after picking, or the url returned by
     * the upload; getPhotoUrl returns whichever is current.
     */
    private var photoUrl = ""
    /**
     * True only after showPhoto has received an upload result; cleared again whenever a new image
     * is picked.
     */
    private var photoChanged = false
    /**
     * Seconds since the epoch, not milliseconds. It is multiplied by 1000 wherever a Date or
     * Calendar is built, and 0 or less shows as an empty field.
     */
    private var birth = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_setting)
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "编辑资料"
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        val tvSave = findViewById<TextView>(R.id.common_title_bar_right_text_view)!!
        tvSave.text = "保存"
        tvSave.visibility = View.VISIBLE
        tvSave.setOnClickListener { save() }

        ivPhoto = findViewById(R.id.iv_setting_photo)!!
        etName = findViewById(R.id.et_setting_name)!!
        rgSex = findViewById(R.id.rg_setting_sex)!!
        tvBirth = findViewById(R.id.tv_setting_birth)!!
        etProvince = findViewById(R.id.et_setting_province)!!
        etCity = findViewById(R.id.et_setting_city)!!
        etIntro = findViewById(R.id.et_setting_intro)!!

        val user = AccountManager.getInstance().userInfo
        photoUrl = user.headimgurl
        ImageLoader.displayWithPlaceholder(ivPhoto, photoUrl, R.drawable.default_user_head_view)
        etName.setText(user.nick_name)
        // Only sex 2 selects female. Any other value, including an unset one, selects male, and
        // getSex turns that back into "1".
        rgSex.check(if (user.sex == 2) R.id.rb_setting_female else R.id.rb_setting_male)
        birth = user.birthday
        showBirth()
        etProvince.setText(user.province)
        etCity.setText(user.city)
        etIntro.setText(user.author_introduce)

        ivPhoto.setOnClickListener {
            MediaPicker.with(this).config(
                MediaPickerConfig.MediaPickerConfigBuilder("com.weldelia.app_mangguo.fp").setType(MediaPickerType.TYPE_IMAGE).setMaxSelect(1).build()
            ).start()
        }
        tvBirth.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Without a saved birthday the dialog opens on today's date.
            if (birth > 0) {
                calendar.timeInMillis = birth * 1000
            }
            DatePickerDialog(this, { _, year, month, day ->
                val picked = Calendar.getInstance()
                picked.set(year, month, day, 0, 0, 0)
                // Integer division drops the milliseconds left in picked by Calendar.getInstance,
                // e.g. 946684800123 ms becomes 946684800. The picker's month is 0-based, which is
                // what Calendar.set expects.
                birth = picked.timeInMillis / 1000
                showBirth()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        presenter = PersonalSettingPresenter(this)
    }

    private fun showBirth() {
        tvBirth.text = if (birth > 0) SimpleDateFormat("yyyy-MM-dd").format(Date(birth * 1000)) else ""
    }

    private fun save() {
        // Nothing is sent when the trimmed nickname fails InputValidator.
        if (InputValidator.isValidNickname(getUserName())) {
            presenter.saveUserInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a missing intent, is ignored.
        if (data == null || requestCode != 102) {
            return
        }
        val mediaList = data.getParcelableArrayListExtra<MediaInfo>("EXTRA_picked_media_list")
        if (mediaList != null && mediaList.size > 0) {
            // Only the first picked item is used. Resetting photoChanged stops an earlier upload
            // from counting while the new image waits for its own upload.
            photoUrl = mediaList[0].getPath()
            photoChanged = false
            presenter.updatePhoto()
        }
    }

    override fun getProvince(): String = etProvince.text.toString().trim()

    override fun getCity(): String = etCity.text.toString().trim()

    override fun getPhotoUrl(): String = photoUrl

    override fun isPhotoChanged(): Boolean = photoChanged

    override fun getUserName(): String = etName.text.toString().trim()

    /**
     * Returned as a string: "2" when female is checked, and "1" for anything else, including no
     * selection.
     */
    override fun getSex(): String = if (rgSex.checkedRadioButtonId == R.id.rb_setting_female) "2" else "1"

    override fun getBirth(): Long = birth

    override fun getIntro(): String = etIntro.text.toString().trim()

    override fun showSuccess() {
        ToastUtils.showToast("保存成功")
        // Brings AccountManager's cached user info, which this screen was filled from, in line
        // with what was saved.
        AccountManager.getInstance().refreshUserInfo()
        finish()
    }

    override fun showFail() {
        ToastUtils.showToast("保存失败")
    }

    override fun showPhoto(bean: PictureInfo?) {
        // A null result leaves photoUrl holding the picked path and photoChanged false.
        if (bean == null) {
            return
        }
        photoUrl = bean.url
        photoChanged = true
        ImageLoader.displayWithPlaceholder(ivPhoto, photoUrl, R.drawable.default_user_head_view)
    }
}
