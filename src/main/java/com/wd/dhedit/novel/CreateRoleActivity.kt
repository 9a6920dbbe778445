/*
 * Edits a role's avatar and name and returns them to the caller. The incoming extras role_head and
 * role_name pre-fill the screen. Tapping the avatar opens PhotoPicker, and the picked image is
 * uploaded, so the head that is returned is the uploaded file's URL. The OK button in the title
 * bar needs a non-blank name, then returns role_id unchanged along with the name and head under
 * result code 200. Back finishes without setting a result.
 */
package com.wd.dhedit.novel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.ToastUtils
import com.pb.book.common.utils.bindView
import com.wd.dhedit.personal.UploadResultBean
import platform.http.callback.ResponseCallback
import platform.photo.picker.PhotoPicker
import java.io.File
import java.util.HashMap

/**
 * 新建或修改一个角色：头像和名字，以 resultCode 200 交回编辑页（role_id、role_name、role_head）
 */
class CreateRoleActivity : MGBaseActivity() {

    private val ivBack: ImageButton by bindView(R.id.common_title_bar_left_button)
    private val rightText: TextView by bindView(R.id.common_title_bar_right_text_view)
    private val ivHead: ImageView by bindView(R.id.iv_role_head)
    private val etName: EditText by bindView(R.id.et_role_name)

    /**
     * Avatar URL to return. It stays empty until one is passed in or uploaded.
     */
    private var head = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_role)
        // A missing extra becomes empty through orEmpty, so head is never null.
        head = intent.getStringExtra("role_head").orEmpty().trim()
        etName.setText(intent.getStringExtra("role_name").orEmpty().trim())
        // With no head, the avatar keeps whatever the layout shows.
        if (head.isNotEmpty()) {
            ImageLoader.display(ivHead, head)
        }
        ivBack.setOnClickListener { finish() }
        ivHead.setOnClickListener { PhotoPicker.open(this) }
        rightText.setText(R.string.common_ok)
        rightText.visibility = View.VISIBLE
        rightText.setOnClickListener {
            val name = etName.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.showToast("请输入角色名")
                return@setOnClickListener
            }
            val data = Intent()
            // The incoming id is echoed back, or 0 when the caller passed none.
            data.putExtra("role_id", intent.getLongExtra("role_id", 0))
            data.putExtra("role_name", name)
            data.putExtra("role_head", head)
            // Result code 200 is used here in place of RESULT_OK.
            setResult(200, data)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        PhotoPicker.handleResult(requestCode, resultCode, data, object : PhotoPicker.Callback {
            override fun onResult(paths: MutableList<String>) {
                val map = HashMap<String, String>()
                map.put("type", "head")
                val files = HashMap<String, File>()
                files.put("uploadfile", File(paths.get(0)))
                showLoading()
                // The loading indicator shown just before this call is hidden in onFinish.
                ApiRequest("").upload(map, files, object : ResponseCallback<UploadResultBean>() {
                    override fun onSuccess(result: UploadResultBean?) {
                        // head changes only on a successful upload, so a failed upload keeps the
                        // previous avatar.
                        head = result!!.cover.url
                        ImageLoader.display(ivHead, head)
                    }

                    override fun onFinish() {
                        hideLoading()
                    }
                })
            }
        })
    }
}
