package com.pb.book.find.adapter

import android.view.View
import com.pb.book.common.utils.CommentLikeHelper
import com.pb.book.common.utils.LikeCallback
import com.pb.book.find.bean.CommentBean
import com.pb.book.find.model.CommentSquareItem
import kotlin.jvm.internal.Ref

class CommentLikeClickListener(private val comment:Ref.ObjectRef<CommentBean>,private val item:Ref.ObjectRef<CommentSquareItem>):View.OnClickListener{
    override fun onClick(view: View?) {
        // 点赞评论
        CommentLikeHelper.likeComment(
            comment.element!!.commentId.toString(),
            item.element!!.likeTextView,
            "1",
            object : LikeCallback {
                override fun onLiked() {
                    // 更新评论的点赞状态
                    comment.element!!.isLiked =
                        1
                    val likeCount =
                        comment.element!!.likeCount
                    comment.element!!.likeCount =
                        likeCount + 1
                }
            }
        )
    }
}
