/*
 * Contract for the editor screen. The presenter mutates the returned lists and map in place, so
 * they must be the same collections the screen's adapters draw from.
 */
package com.wd.dhedit.novel.viewinterface

import com.pb.book.bean.ShareInformation
import com.wd.dhedit.novel.bean.DuiHuaObject.Content
import com.wd.dhedit.novel.bean.DuiHuaObject.Role
import java.util.ArrayList
import java.util.HashMap

/**
 * 对话小说编辑页：presenter 从这里取作品、角色、内容和待发送的一条，写回结果
 */
interface NovelEditView {
    /** true：发送的一条替换 addPosition 处的内容（编辑），false：插入到 addPosition */
    var haveShowGuide: Boolean

    fun getNovelId(): String
    fun getChapterId(): String
    fun getRoleMap(): HashMap<String, Role>
    fun getRoleList(): ArrayList<Role>
    fun getContentList(): ArrayList<Content>
    /**
     * Index where the next message is inserted or, in replace mode, overwritten.
     */
    fun getAddPosition(): Int
    fun getUUID(): String
    fun setEditStatus(status: Boolean)
    fun getSelectRole(): Role
    fun getSendImg(): String
    fun getSendText(): String
    /**
     * Nullable, but sending audio builds a File from this path, so it must be set before an audio
     * send.
     */
    fun getAudioPath(): String?
    fun getAudioTime(): Int
    fun getType(): String
    fun notifyContentChanged()
    fun notifyRoleChanged()
    fun scrollToPosition(position: Int)
    fun showDialog()
    fun hideDialog()
    fun showContent()
    fun showLoadFail()
    fun clearEditext()
    fun gotoUploadCover(novelId: String?)
    fun gotoPubSuccess(mShareInformation: ShareInformation?)
    fun selectPositon(position: Int)
}
