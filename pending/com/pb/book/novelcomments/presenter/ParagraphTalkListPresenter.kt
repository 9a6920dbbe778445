package com.pb.book.novelcomments.presenter

import com.pb.book.bean.ParagraphTalkList
import com.pb.book.novelcomments.callbacklistener.GetParagraphListListener
import com.pb.book.novelcomments.viewinterface.ParagraphTalkView
import com.pb.book.novelcomments.model.ParagraphModel

class ParagraphTalkListPresenter : GetParagraphListListener {
    var paragraphView: ParagraphTalkView? = null
    var model: ParagraphModel = ParagraphModel()


    fun getParagraphTalkList() {
        if (paragraphView?.orderType == "new") {
            model.getParagraphTalkList(
                paragraphView!!.novelId,
                paragraphView!!.orderNum,
                0,
                this
            )
        } else {
            model.getParagraphTalkList(
                paragraphView!!.novelId,
                paragraphView!!.orderNum,
                paragraphView!!.lastAddTime,
                this
            )

        }
    }

    override fun onSuccess(list: ParagraphTalkList?) {
        if (list != null ) {
            if (paragraphView?.orderType == "new") {
                paragraphView?.paragraph = list.paragraph
                paragraphView?.commentList?.clear()
                if (list.list == null || list.list.size == 0) {
                    paragraphView?.showNoData()
                }else {
                    paragraphView?.commentList?.addAll(list.list)
                    paragraphView?.refreshList()
                }
                paragraphView?.hideLoading()
            }else if( list.list == null || list.list.size == 0){
                paragraphView?.showNoData()
            }else{
                paragraphView?.commentList?.addAll(list.list)
            }
            if( paragraphView?.commentList?.size == 0){
                paragraphView?.showBlankView()
            }
            paragraphView?.novelInfo = list.novelInfo
            paragraphView?.finishLoading()
        } else {
            if (paragraphView?.commentList?.size == 0) {
                if (paragraphView?.orderType == "new") {
                    paragraphView?.showBlankView()
                }
            }
        }
    }

    override fun end() {
        if (paragraphView?.orderType == "new") {
            paragraphView?.refreshComplete();
        } else {
            paragraphView?.loadMoreComplete();
        }

    }
}
