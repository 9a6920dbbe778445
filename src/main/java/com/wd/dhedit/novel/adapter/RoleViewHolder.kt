/*
 * Binds one role item to its avatar and its selection background. setRole branches on the role id:
 * the add entry gets a fixed icon and a hidden background, the aside entry gets a fixed icon, and
 * any other role gets an image loaded from headUrl.
 */
package com.wd.dhedit.novel.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pb.book.R
import com.pb.book.common.utils.ImageLoader
import com.wd.dhedit.novel.bean.DuiHuaObject

class RoleViewHolder(itemVIew: View): RecyclerView.ViewHolder(itemVIew) {

    /**
     * Sentinel role ids; a role with either id never has its headUrl loaded.
     */
    companion object{
        val ADDROLE = -2L
        val ASIDEROLE = -3L
    }

    var ivBgChoose: ImageView? = itemVIew.findViewById<View>(R.id.iv_bg_role_choose) as ImageView
    var ivRole: ImageView? = itemVIew.findViewById<View>(R.id.iv_role) as ImageView

    fun setRole(role: DuiHuaObject.Role){
        if(role.id == ADDROLE){
            ivRole!!.setImageResource(R.drawable.icon_add_role)
            ivBgChoose!!.visibility = View.INVISIBLE
        }else if(role.id == ASIDEROLE){
            // The background shows only when selectState is exactly 1; any other value hides it.
            if(role.selectState == 1){
                ivBgChoose!!.visibility = View.VISIBLE
            }else{
                ivBgChoose!!.visibility = View.INVISIBLE
            }

            ivRole!!.setImageResource(R.drawable.icon_aside)
        }else{
            if(role.selectState == 1){
                ivBgChoose!!.visibility = View.VISIBLE
            }else{
                ivBgChoose!!.visibility = View.INVISIBLE
            }

            ImageLoader.display(ivRole, role.headUrl)
        }
    }

}
