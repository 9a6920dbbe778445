/*
 * Requests share-earnings data from ShareInComeModel with itself as listener. A non-null result is
 * shown on shareInComeView, and a null result is ignored.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.bean.ShareRewardInfo
import com.pb.book.personalcenter.viewinterface.ShareInComeView
import com.pb.book.personalcenter.callbacklistener.OnGetShareInComeListener
import com.pb.book.personalcenter.request.ShareInComeModel

class ShareInComePresenter : OnGetShareInComeListener{
    var shareInComeView: ShareInComeView? = null
    var model = ShareInComeModel()
    fun getShareIncome(){//获取分享赚收益的数据
        model.getShareIncome(this)
    }
    override fun onSuccess(shareInComeBean: ShareRewardInfo?) {
        if(shareInComeBean!=null){
            // shareInComeView must be assigned before the result arrives, or the !! throws
            // NullPointerException.
            shareInComeView!!.showData(shareInComeBean)
        }
    }

}
