/*
 * Tracks which system message ids have been read. The ids are kept in a lazily loaded in-memory
 * list that is mirrored to SharedPrefs as a JSON array under SYS_MSG_READ_ID.
 */
package com.pb.book.personalcenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.pb.book.common.utils.SharedPrefs

object SystemMessageHelper {

    /**
     * Assigned only by initList, and each method here calls initList first, because reading the
     * list before it is assigned throws.
     */
    private lateinit var list:ArrayList<String>

    /**
     * 检查是否已读过此系统消息
     */
    @JvmStatic
    fun checkReaded(id:String):Boolean{
        initList()
        return list.contains(id)
    }
    @JvmStatic
    /**
     * 记录已经阅读的系统消息
     */
    fun saveReadedId(id:String){
        initList()
        // Duplicates aren't checked, so saving an id twice stores it twice. The whole list is
        // rewritten on every save.
        list.add(id)
        SharedPrefs.putString("SYS_MSG_READ_ID",JSON.toJSONString(list))
    }
    fun initList(){
        if(!::list.isInitialized){
            val listStr = SharedPrefs.getString2("SYS_MSG_READ_ID","")
            list = if(!TextUtils.isEmpty(listStr)){
                JSON.parseArray(listStr,String::class.java) as ArrayList<String>
            }else{
                ArrayList()
            }
        }
    }
}
