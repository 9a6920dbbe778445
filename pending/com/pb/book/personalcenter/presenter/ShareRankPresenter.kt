package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.bean.ShareInfoBean
import com.pb.book.personalcenter.bean.ShareRankBean
import com.pb.book.personalcenter.bean.ShareRankList
import com.pb.book.personalcenter.callbacklistener.OnGetShareRankListener
import com.pb.book.personalcenter.request.ShareInComeModel
import com.pb.book.personalcenter.viewinterface.ShareRankViewInterface
import de.greenrobot.event.EventBus

class ShareRankPresenter : OnGetShareRankListener {
    var shareRankView: ShareRankViewInterface? = null
    var model: ShareInComeModel

    init {
        model = ShareInComeModel()
    }

    fun getShareRank() {
        model.getShareRank(shareRankView!!.rankType.toString(), this)
    }

    override fun onSuccess(data: ShareRankList) {
        var bean = ShareRankBean()
        bean.first = shareRankView!!.rankType
        // 更新list的个数
        bean.count = data.top_list.size
        EventBus.getDefault().post(bean)
        shareRankView!!.showRank(data)
        val shareInfoBean = ShareInfoBean()
        shareInfoBean.primaryText = data.instruction
        shareInfoBean.title = data.title
        shareInfoBean.share = data.share
        EventBus.getDefault().post(shareInfoBean)
    }
}
