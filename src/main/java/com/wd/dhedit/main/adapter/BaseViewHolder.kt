/*
 * Base row holder; subclasses override setData to bind a NovelObject, and the default does
 * nothing.
 */
package com.wd.dhedit.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.wd.dhedit.main.bean.NovelObject

open class BaseViewHolder(itemVIew: View) : RecyclerView.ViewHolder(itemVIew) {
    open fun setData(data: NovelObject ,pos:Int) {

    }
}
