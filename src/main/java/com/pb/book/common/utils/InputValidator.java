/*
 * Checks sign-up and login input. Each check returns whether the input passed and, when it fails,
 * shows a toast naming the problem.
 */
package com.pb.book.common.utils;

import android.text.TextUtils;

import com.pb.book.R;

import java.util.regex.Pattern;

public class InputValidator {

    public static boolean isValidPhone(String phoneNumber) {
        // Pattern.matches needs the whole string to match, so only exactly 11 digits pass; a null
        // number throws.
        String phoneRegex = "\\d{11}";
        boolean match = Pattern.matches(phoneRegex, phoneNumber);
        if (!match) {
            ToastUtils.showToast(R.string.msg_invalid_phone_number);
        }
        return match;
    }

    public static boolean isValidCaptcha(String captcha) {
        boolean match = !TextUtils.isEmpty(captcha);
        if (!match) {
            ToastUtils.showToast(R.string.msg_invalid_captcha);
        }
        return match;
    }

    public static boolean isValidPassword(String password) {
        boolean match = true;
        // Length must be 6 to 15 inclusive, and inside that range every char must lie between 32
        // and 127. So "abc 12" passes, while any non-ASCII char fails with a different toast from
        // the length failure.
        if (password.length() < 6 || password.length() > 15) {
            match = false;
            ToastUtils.showToast(R.string.msg_invalid_pass_length);
        } else {
            for (int i = 0; i < password.length(); i++) {
                char c = password.charAt(i);
                if (c <= 127 && c >= 32) {
                    continue;
                }
                match = false;
                break;
            }
            if (!match) {
                ToastUtils.showToast(R.string.msg_pass_not_only_english);
            }
        }
        return match;
    }

    public static boolean isValidNickname(String nickname) {
        // Requires 2 to 16 chars, each a Latin letter, digit, underscore or CJK ideograph from
        // U+4E00 to U+9FA5.
        boolean match = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}").matcher(nickname).matches();
        if (!match) {
            ToastUtils.showToast(R.string.msg_invalid_nickname);
        }
        return match;
    }
}
