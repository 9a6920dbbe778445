/*
 * Binds one role entry in a RecyclerView row: the constructor looks up the selection background
 * and avatar views once, and setRole fills them for a given role. The two special ids show fixed
 * drawables, while every other role loads its avatar through ImageLoader; the add entry always
 * hides the selection background.
 */
package com.landevan.duihuaedit.novel.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.prirenix.app000005.R
import com.prirenix.app000005.common.utils.ImageLoader
import com.landevan.duihuaedit.novel.bean.DuiHuaObject

class RoleViewHolder(itemVIew: View) : RecyclerView.ViewHolder(itemVIew) {
    var ivBgChoose: ImageView? = null
    var ivRole: ImageView? = null

    init {
        ivBgChoose = itemVIew.findViewById(R.id.iv_bg_role_choose) as ImageView
        ivRole = itemVIew.findViewById(R.id.iv_role) as ImageView
    }

    fun setRole(role: DuiHuaObject.Role) {
        if (role.id == ADDROLE) {
            ivRole!!.setImageResource(R.drawable.icon_add_role)
            ivBgChoose!!.visibility = View.INVISIBLE
        } else if (role.id == ASIDEROLE) {
            if (role.selected == 1) ivBgChoose!!.visibility = View.VISIBLE
            else ivBgChoose!!.visibility = View.INVISIBLE
            ivRole!!.setImageResource(R.drawable.icon_aside)
        } else {
            // Only a selected value of exactly 1 shows the background, so 0 or any other value
            // hides it.
            if (role.selected == 1) ivBgChoose!!.visibility = View.VISIBLE
            else ivBgChoose!!.visibility = View.INVISIBLE
            ImageLoader.loadImage(ivRole, role.avatar)
        }
    }

    companion object {
        // Special role ids for the "add role" entry and the aside entry
        val ADDROLE: Long = -2
        val ASIDEROLE: Long = -3
    }
}
