package com.pb.book.personalcenter

import platform.http.responsehandler.SimpleJsonResponseHandler

class PushSettingToggleResponseHandler:SimpleJsonResponseHandler() {
    override fun success() {
    }
}
