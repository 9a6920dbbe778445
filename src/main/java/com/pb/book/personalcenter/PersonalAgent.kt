/*
 * Wraps the personal-center account, SMS, record, feedback and reminder requests. Each method
 * packs its arguments into a string-keyed map and hands it to an ApiRequest built for one server
 * path, using post or get, together with the caller's HttpCallback. No method returns a value or
 * keeps state, so the caller sees any outcome only through the handler.
 */
package com.pb.book.personalcenter

import com.pb.book.common.net.ApiRequest
import platform.http.callback.HttpCallback
import java.util.HashMap

object PersonalAgent {
    @JvmStatic
    fun postLoginByPhone(phone: String, pwd: String, handler: HttpCallback) {
        // Phone and quick login build the same kind of map and differ only in the path and in
        // whether the second value goes under password or code.
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["password"] = pwd
        ApiRequest("/v2/user/phone_login").post(map, handler)
    }

    @JvmStatic
    fun postLoginByQuick(phone: String, vCode: String, handler: HttpCallback) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["code"] = vCode
        ApiRequest("/v2/user/do_quick_login").post(map, handler)
    }

    @JvmStatic
    fun postForgetPwd(phone: String, code: String, pwd: String, handler: HttpCallback) {
        val map: MutableMap<String, String?> = HashMap()
        map["phone"] = phone
        map["password"] = pwd
        map["code"] = code
        // Phone, new password and verification code travel together in one POST. The map declares
        // nullable values, yet each value placed in it comes from a non-null parameter.
        ApiRequest("/v2/user/do_password_reminder").post(map, handler)
    }

    @JvmStatic
    fun sendSMSForBindPhone(phone: String, handler: HttpCallback) {
        val map: MutableMap<String, String?> = HashMap()
        map["phone"] = phone
        // All three SMS senders post to the same /Sms/send_sms path and differ only in the type
        // value, here "1".
        map["type"] = "1"
        ApiRequest("/Sms/send_sms").post(map, handler)
    }

    @JvmStatic
    fun sendSMSForBindQuick(phone: String, handler: HttpCallback) {
        val map: MutableMap<String, String> = HashMap()
        map["phone"] = phone
        map["type"] = "2"

        ApiRequest("/Sms/send_sms").post(map, handler)
    }

    @JvmStatic
    fun sendSMSForForget(phone: String, handler: HttpCallback) {
        val map: MutableMap<String, String?> = HashMap()
        map["phone"] = phone
        map["type"] = "3"

        ApiRequest("/Sms/send_sms").post(map, handler)
    }

    @JvmStatic
    fun getPayListInfo(handler: HttpCallback) {
        val map: MutableMap<String, String> = HashMap()

        // No parameters are added, but the empty map is still passed to get.
        ApiRequest("/Usercenter/payinfo").get(map, handler)
    }

    /**
     * 收益记录
     */
    @JvmStatic
    fun getFinancialRecord(financialType: Int, type: String, lastId: Long, handler: HttpCallback) {
        val map = HashMap<String, String>()
        // Numbers are sent as decimal text, so financialType 2 becomes "2" and lastId 1024 becomes
        // "1024".
        map["financial_type"] = Integer.toString(financialType)
        map["type"] = type
        map["last_id"] = lastId.toString()

        ApiRequest("/v2/User/financialrecord").get(map, handler)

    }

    @JvmStatic
    fun getAwardRecord(sort_key: String, page: Int, handler: HttpCallback) {
        val map = HashMap<String, String>()
        // String concatenation turns page 3 into "3". This call pages by page number, unlike the
        // last_id values sent by the other record calls.
        map["page"] = "" + page
        map["sort_key"] = sort_key

        ApiRequest("/v2/User/getawardrecord").get(map, handler)

    }

    /**
     * 消费记录
     */
    @JvmStatic
    fun getPurchaseHistory(filterKey: String, type: String, lastId: Long, handler: HttpCallback) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["filter_key"] = filterKey
        // The Long lastId is sent as text, e.g. 0 becomes "0", beside the caller's type and
        // filter_key strings.
        map["last_id"] = lastId.toString()

        ApiRequest("/Usercenter/consumptionrecord").get(map, handler)

    }

    /**
     * 问题反馈
     */
    @JvmStatic
    fun postFeedback(text: String, contact: String, handler: HttpCallback) {
        val map = HashMap<String, String>()
        map["content"] = text
        map["contact"] = contact

        // Feedback text and contact are posted as given, with no length or empty check here.
        ApiRequest("/user/recommend").post(map, handler)

    }

    /**
     * 推送设置
     */
    @JvmStatic
    fun getPushSet(uid: String, type: String, lastid: String, handler: HttpCallback) {
        val map = HashMap<String, String>()
        map["userid"] = uid
        map["type"] = type
        map["last_id"] = lastid

        // This call is sent with post, not get, and the user id, type and last_id strings pass
        // through unchanged.
        ApiRequest("/remind/booklist").post(map, handler)

    }

    /**
     * 推送设置 开/关
     */
    @JvmStatic
    fun sendSignPushNotif(uid: String, open: Int, handler: HttpCallback) {
        val map = HashMap<String, String>()
        map["userid"] = uid
        // open is sent as its decimal text, so 1 becomes "1". This request uses get, while the
        // reminder list call above uses post.
        map["open_remind"] = open.toString()

        ApiRequest("/remind/set_sign_remind").get(map, handler)

    }
}
