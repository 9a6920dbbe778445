/*
 * An event that asks for a chapter turn, either to the previous or next chapter or to a given
 * chapter index.
 */
package com.pb.book.reader.event;

public class ChapterTurnEvent {

    public TurnType type;

    public int chapterIndex;

    public ChapterTurnEvent(TurnType type, int chapterIndex) {
        this.type = type;
        this.chapterIndex = chapterIndex;
    }

    public static enum TurnType {
        /**
         * The enum's int is -1 for the previous chapter, 1 for the next and 0 for a jump.
         */
        TURN_TYPE_PRE(-1), //前一章
        TURN_TYPE_NEXT(1), //后一章
        TURN_TYPE_JUMP(0); //跳转到指定章节

        TurnType(int type) {
            this.type = type;
        }

        int type = 0;
    }
}
