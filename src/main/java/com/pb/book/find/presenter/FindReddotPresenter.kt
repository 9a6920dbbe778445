/*
 * Shows or hides a red-dot badge based on ReddotManager. With no dot for the id, the view is
 * hidden. Otherwise it shows a plain dot, except the comment-square id, which shows its count as
 * text when that count is above zero.
 */
package com.pb.book.find.presenter

import android.view.View
import com.pb.book.common.ReddotManager
import com.pb.book.common.widget.ReddotView

class FindReddotPresenter {

    companion object {
        val BOOK_COMMENT_RED_TYPE: String = "comment_square"

        fun refreshRedDot(view: ReddotView, id: String) {
            val isReddot = ReddotManager.isReddot(id)
            if (isReddot) {
                view.visibility = View.VISIBLE
                if (BOOK_COMMENT_RED_TYPE == id) {
                    val count = ReddotManager.getReddotCount(id)
                    if (count > 0) {
                        view.setCountType()
                        view.setText("" + count)
                    } else {
                        view.setDotType()
                    }
                } else {
                    view.setDotType()
                }
            } else {
                view.visibility = View.GONE
            }
        }
        fun dismissReddot(reddotView: ReddotView, id : String){
            // Dismiss first so the refresh that follows reads the updated state and hides or
            // redraws the badge.
            ReddotManager.dismissReddotByTime(id)
            refreshRedDot(reddotView, id)
        }

    }
}
