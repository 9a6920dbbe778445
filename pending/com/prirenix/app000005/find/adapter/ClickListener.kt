/*
 * Sends a like for the current item when clicked, passing its id and the holder's like button to
 * LikeHelper.like; on the onLike callback it marks that item liked and raises its like count.
 */
package com.prirenix.app000005.find.adapter

import android.view.View
import com.prirenix.app000005.common.utils.LikeCallback
import com.prirenix.app000005.common.utils.LikeHelper
import com.prirenix.app000005.find.bean.CommentSuqareBean
import com.prirenix.app000005.find.viewholder.CommentSquareViewHolder
import java.util.concurrent.atomic.AtomicReference

internal class ClickListener(
  private val item: AtomicReference<CommentSuqareBean?>,
  private val holder: AtomicReference<CommentSquareViewHolder?>
) : View.OnClickListener {

  override fun onClick(v: View?) {
    // Item and holder are read from the AtomicReferences at click time, so whatever they hold then
    // is used; both must be non-null.
    LikeHelper.like(item.get()!!.id.toString(), holder.get()!!.likeButton!!, "1", object : LikeCallback {
      override fun onLike() {
        item.get()!!.liked = 1
        item.get()!!.likeCount++
      }
    })

  }
}
