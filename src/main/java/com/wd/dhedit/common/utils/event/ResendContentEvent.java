/*
 * Event carrying the text to resend and the message entity whose sending failed; both fields are
 * fixed at construction.
 */
package com.wd.dhedit.common.utils.event;

import com.wd.dhedit.novel.bean.MessageEntity;

/**
 * EventBus：重发一条发送失败的消息
 */
public class ResendContentEvent {

    public final String content;
    public final MessageEntity entity;

    public ResendContentEvent(String content, MessageEntity entity) {
        this.content = content;
        this.entity = entity;
    }
}
