/* Stand-in for the Umeng common SDK's OAID listener (the served jar fails the JVM's verifier). */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
