/*
 * EventBus event telling the screens that show red dots to read them again from ReddotManager.
 */
package com.pb.book.common.bean;

public class ReddotEvent {
}
