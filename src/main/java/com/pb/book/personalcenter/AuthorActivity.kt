/*
 * Forwards to PersonalActivity and closes; when neither extra is present, empty text is passed as
 * the id.
 */
package com.pb.book.personalcenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.pb.book.common.uibase.MGBaseActivity

/**
 * 作者主页：作者的主页就是他的个人主页（PersonalActivity 按 is_author 显示作者头部），
 * 所以这里把 personal_id（没有时用 author_id）交给个人主页打开，自己随即关闭。
 */
class AuthorActivity : MGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var personalId = intent.getStringExtra("personal_id")
        // TextUtils.isEmpty covers both a missing and an empty personal_id.
        if (TextUtils.isEmpty(personalId)) {
            personalId = intent.getStringExtra("author_id")
        }
        val personal = Intent(this, PersonalActivity::class.java)
        personal.putExtra("personal_id", personalId ?: "")
        startActivity(personal)
        // Finishing right after the start keeps this screen out of the back stack.
        finish()
    }
}
