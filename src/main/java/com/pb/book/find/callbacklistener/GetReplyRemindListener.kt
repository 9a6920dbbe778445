package com.pb.book.find.callbacklistener

import com.pb.book.find.bean.ReplyRemindList

/** Result of a reply-remind page request; end comes after every request, whatever its outcome. */
interface GetReplyRemindListener {
    fun onSuccess(data: ReplyRemindList?)
    fun end()
}
