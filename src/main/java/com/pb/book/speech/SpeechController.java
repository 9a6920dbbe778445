/*
 * Base for the player's state objects: every action only logs that it is unsupported, except
 * reset, which switches the player to StartReadAction and stops output through applyState.
 * Subclasses override just the actions they accept.
 */
package com.pb.book.speech;

import android.util.Log;

public class SpeechController {
    protected void startRead() {
        Log.e(getClass().getSimpleName(),"startRead not supported");
    }

    protected void reset() {
        SpeechPlayer.getInstance().currentState = StartReadAction.getInstance();
        SpeechPlayer.getInstance().applyState();
    }

    protected void pause() {
        Log.e(getClass().getSimpleName(),"pause not supported");
    }


    protected void resume() {
        Log.e(getClass().getSimpleName(),"resume not supported");
    }


    protected void interrupt() {
        Log.e(getClass().getSimpleName(),"interrupt not supported");
    }


    protected void resumeOnInterrupt() {
        Log.e(getClass().getSimpleName(),"resumeOnInterrupt not supported");
    }

}
