package com.pb.book.common.pay;

public class PayHelper {
}
