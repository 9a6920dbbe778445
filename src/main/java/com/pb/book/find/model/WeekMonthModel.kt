package com.pb.book.find.model

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.find.bean.BoardListBean
import com.pb.book.find.callbacklistener.OnGetWeekOrMonthListener
import platform.http.error.HttpError
import platform.http.callback.ResponseCallback

class WeekMonthModel {

    fun getData(name: String, type: Int, listener: OnGetWeekOrMonthListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().getUserId()
        map["token"] = AccountManager.getInstance().getToken()
        map["name"] = name
        map["type"] = type.toString()
        ApiRequest("").post(map, WeekMonthHandler(listener))
    }

    class WeekMonthHandler(private val listener: OnGetWeekOrMonthListener) :
        ResponseCallback<BoardListBean>() {

        override fun onSuccess(data: BoardListBean) {
            listener.onSuccess(data)
        }

        override fun onFailure(r: HttpError?) {
            super.onFailure(r)
            listener.fail()
        }
    }
}
