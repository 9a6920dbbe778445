/*
 * Singleton state the player holds while isPlaying() reports true. pause switches to
 * ChapterLoadAction and interrupt to InterruptState, and both then call applyPause to stop the
 * engine, cancel the tick and notify listeners; other actions use the SpeechController defaults.
 */
package com.pb.book.speech;

public class PauseState extends SpeechController {

    private static PauseState instance;

    public static PauseState getInstance(){
        if(instance == null){
            synchronized (PauseState.class){
                if(instance == null){
                    instance = new PauseState();
                }
            }
        }
        return instance;
    }

    @Override
    protected void pause() {
        SpeechPlayer.getInstance().currentState = ChapterLoadAction.getInstance();
        SpeechPlayer.getInstance().applyPause();
    }

    @Override
    protected void interrupt() {
        SpeechPlayer.getInstance().currentState = InterruptState.getInstance();
        SpeechPlayer.getInstance().applyPause();
    }
}
