/*
 * Carries a chapter-turn request: a direction and a step count. TurnType tags previous as -1, next
 * as 1 and jump as 0 in its package-private field.
 */
package com.prirenix.app000005.reader.event;

public class ChapterTurnEvent {
    public enum TurnType {
        TURN_TYPE_PRE(-1),
        TURN_TYPE_NEXT(1),
        TURN_TYPE_JUMP(0);

        int type;

        TurnType(int type){
            this.type = type;
        }
    }

    public TurnType turnType;
    public int step;

    public ChapterTurnEvent(TurnType turnType, int step) {
        this.turnType = turnType;
        this.step = step;
    }
}
