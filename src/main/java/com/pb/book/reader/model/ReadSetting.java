/*
 * Holds reader display settings such as font, spacing, margins, brightness, page mode and theme.
 * reset sets every field back to its default, and copyFrom builds on reset, so this object takes
 * on some of another setting's fields while every other field falls back to its default.
 */
package com.pb.book.reader.model;

public class ReadSetting {

    public int chapterId; // 记录阅读章节id
    public int fontSize;//字体大小
    public float lineSpacing; //行距
    public float marginBottom;// 页面下边距离
    public float marginRight;//页面右边距离
    public float marginTop;//页面顶部距离
    public float paragraphSpacing; // 段间距
    public int brightness;//亮度
    public int pageMode = -1;// 翻页方式
    public int marginLeft;
    public boolean nightMode; //黑夜模式
    public String fontName = "";//字体名称
    public String themeName = "";// 当前的阅读样式


    /**
     * pageMode goes back to -1, its initial value, while the other numbers go to 0 and the strings
     * to empty.
     */
    public void reset() {
        this.chapterId = 0;
        this.fontSize = 0;
        this.brightness = 0;
        this.pageMode = -1;
        this.lineSpacing = 0;
        this.marginRight = 0;
        this.marginTop = 0;
        this.marginBottom = 0;
        this.nightMode = false;
        this.paragraphSpacing = 0;
        this.marginLeft = 0;
        this.fontName = "";
        this.themeName = "";
    }

    /**
     * 拷贝数据，先重置，只拷贝其中几个变量
     */
    public void copyFrom(ReadSetting setting) {
        // Resetting first means the fields not copied below, such as lineSpacing, margins other
        // than left, brightness and nightMode, end up at their defaults. A null argument throws
        // only after the reset has already run.
        reset();

        this.chapterId = setting.chapterId;
        this.fontSize = setting.fontSize;
        this.pageMode = setting.pageMode;
        this.marginLeft = setting.marginLeft;
        this.fontName = setting.fontName;
        this.themeName = setting.themeName;
    }
}
