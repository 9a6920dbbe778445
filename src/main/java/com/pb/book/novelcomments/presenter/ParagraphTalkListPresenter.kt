package com.pb.book.novelcomments.presenter

import com.pb.book.bean.CommentList
import com.pb.book.novelcomments.callbacklistener.GetParagraphListListener
import com.pb.book.novelcomments.viewinterface.ParagraphTalkView
import com.pb.book.novelcomments.model.ParagraphModel

class ParagraphTalkListPresenter : GetParagraphListListener {
    var paragraphView: ParagraphTalkView? = null
    var model: ParagraphModel = ParagraphModel()


    fun getParagraphTalkList() {
        if (paragraphView?.type == "new") {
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
                paragraphView!!.lastTime,
                this
            )

        }
    }

    override fun onSuccess(list: CommentList?) {
        if (list != null ) {
            if (paragraphView?.type == "new") {
                paragraphView?.setTalkNum(list.totalNum)
                paragraphView?.talkList?.clear()
                if (list.list == null || list.list.size == 0) {
                    paragraphView?.noLoadMore()
                }else {
                    paragraphView?.talkList?.addAll(list.list)
                    paragraphView?.haveLoadMore()
                }
                paragraphView?.scrollToTop()
            }else if( list.list == null || list.list.size == 0){
                paragraphView?.noLoadMore()
            }else{
                paragraphView?.talkList?.addAll(list.list)
            }
            if( paragraphView?.talkList?.size == 0){
                paragraphView?.notifyDataChanged()
            }
            paragraphView?.setNovelInfo(list.novelInfo)
            paragraphView?.notifyDataChanged()
        } else {
            if (paragraphView?.talkList?.size == 0) {
                if (paragraphView?.type == "new") {
                    paragraphView?.notifyDataChanged()
                }
            }
        }
    }

    override fun end() {
        if (paragraphView?.type == "new") {
            paragraphView?.stopRefresh();
        } else {
            paragraphView?.stopLoadMore();
        }

    }
}
