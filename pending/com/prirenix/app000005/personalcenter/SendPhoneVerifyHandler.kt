package com.prirenix.app000005.personalcenter

import platform.http.responsehandler.SimpleJsonResponseHandler

class SendPhoneVerifyHandler : SimpleJsonResponseHandler() {

    override fun success() {
    }
}
