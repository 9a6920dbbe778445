/*
 * Loads a page of system messages through the model and applies the reply to the view's own list.
 * The view must be set first: it supplies the refresh mode and the cursor, and its mode is read
 * again when the reply arrives. A view that is a SystemMessageActFragment gets interaction data;
 * any other view gets message data.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.SystemMessageActFragment
import com.pb.book.personalcenter.bean.MessageItem
import com.pb.book.personalcenter.callbacklistener.OnGetSystemMessageListener
import com.pb.book.personalcenter.request.SystemMessageModel
import com.pb.book.personalcenter.viewinterface.SystemMessageView

/**
 * 系统消息presenter：消息页取系统消息，互动页取互动消息；"new" 时从头取并替换列表，"next" 时接着最后一条往后取。
 */
class SystemMessagePresenter : OnGetSystemMessageListener {
    private lateinit var view: SystemMessageView
    private val model = SystemMessageModel()

    fun setView(view: SystemMessageView) {
        this.view = view
    }

    fun getSystemMessage() {
        val type = view.getRefreshOrLoad()
        // A refresh sends cursor "0" to start from the top; any other mode continues from the
        // view's last id.
        val lastId = if (type == "new") "0" else view.getLastId()
        if (view is SystemMessageActFragment) {
            model.getActData(lastId, type, this)
        } else {
            model.getMessageData(lastId, type, this)
        }
    }

    override fun onSuccess(list: ArrayList<MessageItem>) {
        if (view.getRefreshOrLoad() == "new") {
            view.getAdapterList().clear()
        }
        view.getAdapterList().addAll(list)
        view.notifyDataChange()
    }

    override fun onSuccess(text: String) {
        view.onUnlogin(text)
    }

    override fun onEnd() {
        if (view.getRefreshOrLoad() == "new") {
            view.stopRefresh()
        } else {
            view.stopLoadMore()
        }
    }
}
