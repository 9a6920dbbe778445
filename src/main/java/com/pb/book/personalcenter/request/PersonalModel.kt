package com.pb.book.personalcenter.request

import com.pb.book.common.net.ApiRequest
import android.text.TextUtils
import com.pb.book.account.AccountManager
import platform.http.callback.ResponseCallback
import com.pb.book.personalcenter.bean.CommentPageObject
import com.pb.book.personalcenter.bean.PictureInfo
import com.pb.book.personalcenter.callbacklistener.OnGetPersonalListener
import com.pb.book.personalcenter.callbacklistener.OnSavePersonSettingListener
import com.pb.book.personalcenter.callbacklistener.OnSettingUpDatePhotoListener
import com.pb.book.personalcenter.callbacklistener.OnUpdatePhotoListener
import platform.http.error.HttpError
import platform.http.callback.HttpCallback
import java.io.File

class PersonalModel {

    fun getPersonalData(personId: String, onGetPersonalListener: OnGetPersonalListener) {
        val paramMap = HashMap<String, String>()
        paramMap["userid"] = AccountManager.getInstance().userId
        paramMap["token"] = AccountManager.getInstance().token
        paramMap["personal_id"] = personId
        val apiRequest = ApiRequest("")
        apiRequest.post(paramMap, PersonalDataHandler(personId, onGetPersonalListener))
    }

    fun updatePhoto(file: File, onUpdatePhotoListener: OnUpdatePhotoListener) {
        val paramMap = HashMap<String, String>()
        paramMap["userid"] = AccountManager.getInstance().userId
        paramMap["token"] = AccountManager.getInstance().token
        val fileMap = HashMap<String, File>()
        fileMap["headimg"] = file
        val apiRequest = ApiRequest("")
        apiRequest.upload(paramMap, fileMap, PhotoUpdateHandler(onUpdatePhotoListener))
    }

    fun saveUserInfo(province: String, city: String, headImgUrl: String, userName: String, sex: Int, birth: Long, intro: String, listerner: OnSavePersonSettingListener) {
        val paramMap = HashMap<String, String>()
        paramMap["userid"] = AccountManager.getInstance().userId
        paramMap["token"] = AccountManager.getInstance().token
        paramMap["headimgurl"] = headImgUrl
        paramMap["user_name"] = userName
        paramMap[""] = sex.toString()
        paramMap["birthday"] = birth.toString()
        paramMap["province"] = province
        paramMap["city"] = city
        paramMap["author_introduce"] = intro
        val apiRequest = ApiRequest("")
        apiRequest.post(paramMap, SaveUserInfoHandler(listerner))
    }

    fun updateSettingPhoto(file: File, onSettingUpDatePhotoListener: OnSettingUpDatePhotoListener) {
        val paramMap = HashMap<String, String>()
        paramMap["userid"] = AccountManager.getInstance().userId
        paramMap["token"] = AccountManager.getInstance().token
        val fileMap = HashMap<String, File>()
        fileMap["headimg"] = file
        val apiRequest = ApiRequest("")
        apiRequest.upload(paramMap, fileMap, SettingPhotoHandler(onSettingUpDatePhotoListener))
    }


    private class PersonalDataHandler(private val personId: String, private val listener: OnGetPersonalListener) : ResponseCallback<CommentPageObject>() {

        override fun onSuccess(data: CommentPageObject?) {
            // Cache the info only when no id was given or it is the logged-in user's own profile
            if (data != null) {
                if (!TextUtils.isEmpty(personId)) {
                    if (personId == AccountManager.getInstance().userId) {
                        AccountManager.getInstance().setUser(data.user)
                    }
                } else {
                    AccountManager.getInstance().setUser(data.user)
                }
            }
            listener.onSuccess(data)

        }

        override fun onFailure(result: HttpError) {
            super.onFailure(result)
            listener.onFail()
        }
    }

    private class PhotoUpdateHandler(private val listener: OnUpdatePhotoListener) : HttpCallback() {

        override fun onSuccess() {
            listener.updateSuccess()
        }

        override fun onFailure(result: HttpError) {
            super.onFailure(result)
            listener.updateFail()
        }
    }

    private class SaveUserInfoHandler(private val listener: OnSavePersonSettingListener) : HttpCallback() {

        override fun onSuccess() {
            listener.onSuccess()
        }

        override fun onFailure(result: HttpError) {
            super.onFailure(result)
            listener.onFail()
        }
    }

    private class SettingPhotoHandler(private val listener: OnSettingUpDatePhotoListener) : ResponseCallback<PictureInfo>() {

        override fun onSuccess(data: PictureInfo?) {
            listener.onUpdateSuccess(data)
        }

        override fun onFailure(result: HttpError) {
            super.onFailure(result)
            listener.onUpdateFail()
        }
    }
}
