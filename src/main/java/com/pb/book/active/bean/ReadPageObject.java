package com.pb.book.active.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ReadPageObject
{

    @JSONField(name = "toast")
    public String toast = "";

    @JSONField(name = "btn")
    public ButtonObject btn = new ButtonObject();

    @JSONField(name = "listen_text")
    public String listenText = "";

    @JSONField(name = "read_program")
    public ArrayList<ReadProgramObject> readProgram = new ArrayList<>();

    @JSONField(name = "regulation")
    public String regulation = "";

    @JSONField(name = "myreading")
    public int myReading;

    @JSONField(name = "rec_book")
    public ArrayList<RecBookObject> recBook = new ArrayList<>();

    public static class ButtonObject
    {
        @JSONField(name = "status")
        public int status;

        @JSONField(name = "text")
        public String text = "";
    }

    public static class ReadProgramObject
    {
        @JSONField(name = "status")
        public int status;

        @JSONField(name = "kind")
        public int kind;

        @JSONField(name = "text_num")
        public String textNum = "";

        @JSONField(name = "text_char")
        public String textChar = "";

        @JSONField(name = "text_duration")
        public String textDuration = "";
    }

    public static class RecBookObject
    {

        @JSONField(name = "novel_id")
        public int novelId;

        @JSONField(name = "novel_name")
        public String novelName = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "tag_name")
        public String tagName = "";

        @JSONField(name = "author_name")
        public String authorName = "";

        @JSONField(name = "summary")
        public String summary = "";

        @JSONField(name = "schema")
        public String schema = "";
    }
}
