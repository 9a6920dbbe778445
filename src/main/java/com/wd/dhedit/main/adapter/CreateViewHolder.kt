/*
 * Binds the create card: a tap opens its jump URL through PushRouter when logged in, and otherwise
 * starts login. The login check runs at tap time.
 */
package com.wd.dhedit.main.adapter

import android.view.View
import com.pb.book.account.AccountManager
import com.pb.book.common.push.PushRouter
import com.wd.dhedit.main.bean.NovelObject

/**
 * "开始创作"卡片：登录后打开它的地址，未登录先去登录
 */
class CreateViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun setData(data: NovelObject, pos: Int) {
        itemView.setOnClickListener {
            if (AccountManager.getInstance().isLoggedIn()) {
                PushRouter.route(itemView.context, data.jumpUrl)
            } else {
                AccountManager.getInstance().login(itemView.context)
            }
        }
    }
}
