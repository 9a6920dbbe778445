/*
 * Loads the profile page data, uploads a photo and saves profile fields by sending each request
 * through a new PersonalModel. Results come back either to this presenter as listener or, for
 * saving, to an anonymous listener. Every action shows the view's loading indicator first, and
 * each callback hides it before passing any result on to the view. setPersonalView must be called
 * before any action, because every method reads the view.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.personalcenter.bean.CommentPageObject
import com.pb.book.personalcenter.viewinterface.PersonalView
import com.pb.book.personalcenter.callbacklistener.OnGetPersonalListener
import com.pb.book.personalcenter.callbacklistener.OnSavePersonSettingListener
import com.pb.book.personalcenter.callbacklistener.OnUpdatePhotoListener
import com.pb.book.personalcenter.request.PersonalModel
import java.io.File

/**
    个人中心presenter层
 */
class PersonalPresenter: OnGetPersonalListener,OnUpdatePhotoListener {
    /**
     * Accessing this before setPersonalView throws UninitializedPropertyAccessException, including
     * inside callbacks.
     */
    private lateinit var personalView:PersonalView
    private lateinit var personalModel: PersonalModel

    fun setPersonalView(personalView: PersonalView){
        this.personalView = personalView
    }

    /**
     * 获取用户数据
     */
    fun loadData(){
        personalModel = PersonalModel()
        personalView.showLoading()
        // The request targets the id from getOtherId, and the result arrives in onSuccess(data) or
        // onFail().
        personalModel.getPersonalData(personalView.getOtherId(),this)
    }

    /**
     * 上传照片
     */
    fun updatePhoto(){
        personalModel = PersonalModel()
        personalView.showLoading()
        // The view's photo string is treated as a local file path. The result arrives in
        // updateSuccess or updateFail.
        personalModel.updatePhoto(File(personalView.getUpdatePhotoUrl()),this)
    }

    /**
     * 更新用户信息
     * @param province 省份
     * @param city 城市
     * @param photoUrl 用户头像
     * @param userName 昵称
     * @param sex 性别
     * @param birth 生日
     * @param intro 个人简介
     */
    fun saveUserInfo(province:String,city:String,photoUrl:String,userName:String,sex:Int,birth:Long,intro:String){
        personalModel = PersonalModel()
        personalView.showLoading()
        // A separate listener keeps save results apart from the load callbacks. On failure it only
        // hides loading and never calls stopRefresh.
        personalModel.saveUserInfo(province,city,photoUrl,userName,sex,birth,intro,object : OnSavePersonSettingListener{
            override fun onSuccess() {
                personalView.hideLoading()
                personalView.updateIntroSuccess()
            }

            override fun onFail() {
                personalView.hideLoading()
            }

        })
    }


    /**
     * 上传照片成功回调
     */
    override fun updateSuccess() {
        personalView.hideLoading()
        personalView.updateSuccess()
    }

    /**
     * 获取用户信息请求成功回调
     * @param data 返回的CommentPageObject对象
     */
    override fun onSuccess(data: CommentPageObject) {
        personalView.hideLoading()
        // The load callbacks also end the refresh state. The photo upload callbacks do not.
        personalView.stopRefresh()
        personalView.showData(data)
    }

    /**
     * 获取用户信息请求失败回调
     */
    override fun onFail() {
        personalView.hideLoading()
        personalView.stopRefresh()
    }

    /**
     * 上传照片失败回调
     */
    override fun updateFail() {
        personalView.hideLoading()
    }


}
