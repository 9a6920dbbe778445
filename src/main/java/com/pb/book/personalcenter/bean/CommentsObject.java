/*
 * Describes a list of comment entries with avatar, time, text and an optional picture, parsed by
 * fastjson from the annotated keys.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CommentsObject {

    public static class ImageInfo {
        @JSONField(name = "url")
        public String imageUrl = "";

        @JSONField(name = "w")
        public String width = "";

        @JSONField(name = "h")
        public String height = "";
    }

    public static class CommentEntry {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "avatar")
        public String avatarUrl = "";

        @JSONField(name = "ctime")
        public String ctime = "";

        @JSONField(name = "content")
        public String content = "";

        @JSONField(name = "pic")
        public ImageInfo image;

        @JSONField(name = "reply_uid")
        public int replyUid;

        // Avatar URL with the thumbnail style suffix appended
        public String avatarThumbUrl() {
            // Plain string concatenation, so with the empty default avatarUrl the result is the
            // suffix alone.
            return avatarUrl + "@!thumb0";
        }
    }

    /**
     * No initializer, so this stays null when the JSON has no list key.
     */
    @JSONField(name = "list")
    public ArrayList<CommentEntry> comments;

}
