/*
 * Models a chat message as fastjson-mapped, Java-serializable objects: a wrapper holding a status
 * and a data payload, where the payload carries the message body and a nested sender record.
 * Static builders create outgoing text or audio messages. Each fills in the type and content, then
 * passes through buildInterval, which stamps the creation time in seconds, sets mid to 0, fills
 * sender fields from AccountManager and assigns a uuid from SequenceNumberMaker. The constant
 * interfaces supply the int codes stored in mtype.
 */
package com.wd.dhedit.novel.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.account.AccountManager;

import java.io.Serializable;

import platform.push.util.SequenceNumberMaker;

public class MessageEntity implements Serializable {

    @JSONField(name = "data")
    public IMMessageObject data = new IMMessageObject();

    @JSONField(name = "status")
    public int status;

    /**
     * Codes written to IMMessageObject.mtype; the builders use only TYPE_TEXT and TYPE_AUDIO.
     */
    public interface ChatType {
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_AUDIO = 3;
        int TYPE_VIDEO = 4;
    }

    public interface ChatRole {
        int ROLE_HOST = 1;//主持人
        int ROLE_GUEST = 2;//嘉宾
        int ROLE_ADMIN = 3;//管理员
    }

    public interface MessageSource {
        //    来源
        String MSG = "msg";
        String CHATTING = "chatting";
    }

    public static class IMMessageObject implements Serializable {
        @JSONField(name = "user_info")
        public UserInfo user_info = new UserInfo();

        @JSONField(name = "mtype")
        public int mtype;

        @JSONField(name = "meeting_id")
        public long meeting_id;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "audio_text")
        public String audio_text;

        @JSONField(name = "audio_format")
        public String audio_format;

        @JSONField(name = "audio_duration")
        public int audio_duration;

        @JSONField(name = "uuid")
        public String uuid;

        //        服务器消息序列号
        @JSONField(name = "mid")
        public long mid;

        //创建时间 秒
        @JSONField(name = "createdt")
        public long createdt;

        @JSONField(name = "from_chatting")
        public int from_chatting;

        @JSONField(name = "role")
        public String role;

        @JSONField(name = "role_name")
        public String role_name;
    }

    /**
     * Plain flag with no JSONField name; it is false by default, including for every message made
     * by the builders.
     */
    public boolean isPlainTextExpended;

    @Override
    public String toString() {
        return "MessageEntity{" +
                "meeting_id=" + data.meeting_id +
                ", msgId=" + data.mid +
                ", fromId=" + data.user_info.uid +
                ", content='" + data.content + '\'' +
                ", audioText=" + data.audio_text +
                ", msgType=" + data.mtype +
                ", is_question=" + data.from_chatting +
                ", createdt=" + data.createdt +
                '}';
    }

    public static class UserInfo implements Serializable {
        @JSONField(name = "avatar")
        public String avatar;

        @JSONField(name = "company")
        public String company;

        @JSONField(name = "company_job")
        public String companyJob;

        @JSONField(name = "sname")
        public String nickName;

        @JSONField(name = "uid")
        public String uid;

        /**
         * Appends a fixed suffix to the avatar URL; a null avatar yields the text null followed by
         * that suffix.
         */
        public String getAvatarThumb() {
            return avatar + "@!thumb0";
        }
    }

    public static MessageEntity buildTextEntity(String text, long meetingId, String sequence) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.data = new IMMessageObject();
        messageEntity.data.mtype = ChatType.TYPE_TEXT;
        messageEntity.data.content = text;
        messageEntity.data.meeting_id = meetingId;
        return buildInterval(messageEntity);
    }

    public static MessageEntity buildAudioEntity(String url, int duration, String audioFormat) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.data = new IMMessageObject();
        messageEntity.data.mtype = ChatType.TYPE_AUDIO;
        messageEntity.data.content = url;
        // Durations of zero or below are stored as 1, so 0 or -3 becomes 1 while 5 stays 5.
        messageEntity.data.audio_duration = duration > 0 ? duration : 1;
        messageEntity.data.audio_format = audioFormat;
        return buildInterval(messageEntity);
    }

    private static MessageEntity buildInterval(MessageEntity messageEntity) {
        // Integer division turns milliseconds into whole seconds, e.g. 12,345 ms gives 12,
        // matching the seconds unit noted on createdt.
        messageEntity.data.createdt = System.currentTimeMillis() / 1000;
        messageEntity.data.mid = 0;
        // A fresh UserInfo replaces any sender data already present, so only the current account's
        // values remain.
        messageEntity.data.user_info = new UserInfo();
        messageEntity.data.user_info.uid = AccountManager.getInstance().getUserId();
        // When no user info is available, uid is still set but avatar and nickName stay null.
        if (AccountManager.getInstance().getUserInfo() != null) {
            messageEntity.data.user_info.avatar = AccountManager.getInstance().getUserInfo().headimgurl;
            messageEntity.data.user_info.nickName = AccountManager.getInstance().getUserInfo().nick_name;
        }
        // Each built message gets its own id from makeUniqueId, while mid stays 0 here.
        messageEntity.data.uuid = SequenceNumberMaker.getInstance().makeUniqueId();
        return messageEntity;
    }
}
