/*
 * Callback for the push-setting request; its onSuccess does nothing.
 */
package com.pb.book.personalcenter

import platform.http.callback.HttpCallback

class PushSettingToggleResponseHandler:HttpCallback() {
    override fun onSuccess() {
    }
}
