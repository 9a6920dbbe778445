package com.pb.book.account.bean;

/** Posted once the user's phone number is bound. */
public class BindPhoneSuccessEvent {
}
