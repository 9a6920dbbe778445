/*
 * Posts a ResendContentEvent carrying the entity's content to the default EventBus on click, but
 * only while the entity's status is 5.
 */
package com.wd.dhedit.novel.adapter

import android.view.View
import com.wd.dhedit.common.utils.event.ResendContentEvent
import com.wd.dhedit.novel.bean.MessageEntity
import de.greenrobot.event.EventBus

internal class ResendClickListener
/**
 * 重发监听器
 *
 * @param entity 消息内容实体
 */
(private val entity: MessageEntity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (entity.status == 5) {
            // Set before posting, so further clicks post nothing until the status is 5 again.
            entity.status = 4
            EventBus.getDefault().post(
                ResendContentEvent(entity.data.content, entity)
            )
        }
    }
}
