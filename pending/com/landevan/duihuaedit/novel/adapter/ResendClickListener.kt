/*
 * Click handler that acts only when its message entity has status 5, setting it to 4 and building
 * a MessageEvent from its content.
 */
package com.landevan.duihuaedit.novel.adapter

import android.view.View
import com.landevan.duihuaedit.common.utils.event.MessageEvent
import com.landevan.duihuaedit.novel.bean.MessageEntity

class ResendClickListener(val entity: MessageEntity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (entity.status == 5) {
            entity.status = 4
            de.greenrobot.event.c.a().e(MessageEvent(entity.data.content, entity))
        }
    }
}
