/*
 * Saves profile settings read from a PersonalSettingView and uploads a new profile photo, using a
 * new PersonalModel for each request. The presenter is the listener for both flows. Each flow
 * shows loading first, and every callback hides it again. Saves report success or failure to the
 * view, while a successful upload passes the returned PictureInfo to showPhoto.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.account.AccountManager
import com.pb.book.personalcenter.bean.PictureInfo
import com.pb.book.personalcenter.viewinterface.PersonalSettingView
import com.pb.book.personalcenter.callbacklistener.OnSavePersonSettingListener
import com.pb.book.personalcenter.callbacklistener.OnSettingUpDatePhotoListener
import com.pb.book.personalcenter.request.PersonalModel
import java.io.File

/**
 * 个人资料设置preseneter层
 */
class PersonalSettingPresenter(personalSettingView: PersonalSettingView) : OnSettingUpDatePhotoListener, OnSavePersonSettingListener {
    private val personalSettingView = personalSettingView
    private lateinit var personalModel: PersonalModel

    /**
     * 保存用户资料
     */
    fun saveUserInfo(){
        personalModel = PersonalModel()
        personalSettingView.showLoading()
        // This chooses which photo URL is saved. If the photo changed, the view's URL is sent.
        // Otherwise the stored account headimgurl is resent, so the saved profile keeps its
        // current avatar.
        if (personalSettingView.isPhotoChanged()){
            personalModel.saveUserInfo(personalSettingView.getProvince(),personalSettingView.getCity(),personalSettingView.getPhotoUrl(),
                    personalSettingView.getUserName(),personalSettingView.getSex().toInt(), personalSettingView.getBirth(),personalSettingView.getIntro(),this)
        }else{
            personalModel.saveUserInfo(personalSettingView.getProvince(),personalSettingView.getCity(),AccountManager.getInstance().getUserInfo().headimgurl,
                    personalSettingView.getUserName(),personalSettingView.getSex().toInt(), personalSettingView.getBirth(),personalSettingView.getIntro(),this)
        }
    }

    /**
     * 保存成功回调
     */
    override fun onSuccess() {
        personalSettingView.hideLoading()
        personalSettingView.showSuccess()
    }

    /**
     * 保存失败回调
     */
    override fun onFail() {
        personalSettingView.hideLoading()
        personalSettingView.showFail()
    }

    /**
     * 上传照片
     */
    fun updatePhoto(){
        personalModel = PersonalModel()
        personalSettingView.showLoading()
        // Here getPhotoUrl must give a local file path, because it is wrapped in File for upload.
        // The same getter supplies the URL in saveUserInfo.
        personalModel.updateSettingPhoto(File(personalSettingView.getPhotoUrl()),this)
    }

    /**
     * 上传照片成功回调
     *@param bean 返回的对象
     */
    override fun onUpdateSuccess(bean: PictureInfo?) {
        personalSettingView.hideLoading()
        // The bean may be null and is passed to showPhoto unchanged.
        personalSettingView.showPhoto(bean)
    }

    /**
     * 上传照片失败回调
     */
    override fun onUpdateFail() {
        personalSettingView.hideLoading()
    }
}
