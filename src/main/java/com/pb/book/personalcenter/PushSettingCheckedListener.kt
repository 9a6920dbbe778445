/*
 * Sends each push-switch toggle to PersonalAgent.sendSignPushNotif as the current user's id with 1
 * for on or 0 for off.
 */
package com.pb.book.personalcenter

import android.widget.CompoundButton

import com.pb.book.account.AccountManager

object PushSettingCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(pushSwitch: CompoundButton?, isChecked: Boolean) {
        val accountManager = AccountManager.getInstance()
        val userId = accountManager.userId
        PersonalAgent.sendSignPushNotif(userId, if(isChecked) 1 else 0, PushSettingToggleResponseHandler())
    }
}
