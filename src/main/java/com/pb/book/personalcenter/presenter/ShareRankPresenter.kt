/*
 * Requests the share ranking for the view's rankType and fans the result out. The view binds the
 * list, and two EventBus posts carry the list size and the share text to any subscribers.
 * shareRankView must be set before getShareRank.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.bean.PageRange
import com.pb.book.personalcenter.bean.ShareSummary
import com.pb.book.personalcenter.bean.ShareRankList
import com.pb.book.personalcenter.listener.OnGetShareRankListener
import com.pb.book.personalcenter.request.ShareInComeModel
import com.pb.book.personalcenter.view.RankView
import de.greenrobot.event.EventBus

class ShareRankPresenter : OnGetShareRankListener {
    var shareRankView: RankView? = null
    var model: ShareInComeModel

    init {
        model = ShareInComeModel()
    }

    fun getShareRank() {
        model.getShareRank(shareRankView!!.rankType.toString(), this)
    }

    override fun onRankLoaded(data: ShareRankList) {
        var bean = PageRange()
        // Pairs the rank type with the number of top_list entries for subscribers.
        bean.first = shareRankView!!.rankType
        // 更新list的个数
        bean.second = data.top_list.size
        EventBus.getDefault().post(bean)
        shareRankView!!.bindRankList(data)
        // Posted after binding: instruction becomes the primary text, title the secondary.
        val shareInfoBean = ShareSummary()
        shareInfoBean.primaryText = data.instruction
        shareInfoBean.secondaryText = data.title
        shareInfoBean.share = data.share
        EventBus.getDefault().post(shareInfoBean)
    }
}
