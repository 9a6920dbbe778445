package com.pb.book.common.pay;

/** Posted when a screen that may have started a payment closes without a result. */
public class PayCancelEvent {
}
