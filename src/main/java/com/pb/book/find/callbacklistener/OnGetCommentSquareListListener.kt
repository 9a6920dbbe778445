package com.pb.book.find.callbacklistener

import com.pb.book.find.bean.CommentSquareList

/** Result of a comment square page request; end comes after every request, whatever its outcome. */
interface OnGetCommentSquareListListener {
    fun onSuccess(data: CommentSquareList?)
    fun end()
}
