/*
 * Handles a click on a comment's like button by passing the comment id, the holder's likeButton
 * and "1" to CommentLikeHelper, then marks the comment bean as liked and raises its like count.
 */
package com.pb.book.find.adapter

import android.view.View
import com.pb.book.common.utils.CommentLikeHelper
import com.pb.book.common.utils.LikeCallback
import com.pb.book.find.bean.CommentSquareItem
import com.pb.book.find.holder.CommentSquareItem as CommentSquareItemHolder

class CommentLikeClickListener(private val comment: CommentSquareItem, private val item: CommentSquareItemHolder):View.OnClickListener{
    override fun onClick(view: View?) {
        // 点赞评论
        CommentLikeHelper.likeComment(
            comment.id.toString(),
            item.likeButton,
            "1",
            object : LikeCallback {
                // Called back by CommentLikeHelper. It sets zan to 1 and adds one to the stored
                // count, so zanNum 4 becomes 5.
                override fun onLiked() {
                    // 更新评论的点赞状态
                    comment.zan =
                        1
                    val likeCount =
                        comment.zanNum
                    comment.zanNum =
                        likeCount + 1
                }
            }
        )
    }
}
