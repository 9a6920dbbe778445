/*
 * Singleton reading state entered from PauseState.interrupt. Calling resume or regaining audio
 * focus both switch the player back to PauseState and call applyPlay, which takes focus, restarts
 * the tick and speaks the current sentence; every other action falls back to SpeechController.
 */
package com.pb.book.speech;

public class InterruptState extends SpeechController {

    private static InterruptState instance;

    public static InterruptState getInstance(){
        if(instance == null){
            synchronized (InterruptState.class){
                if(instance == null){
                    instance = new InterruptState();
                }
            }
        }
        return instance;
    }

    @Override
    protected void resumeOnInterrupt() {
        SpeechPlayer.getInstance().currentState = PauseState.getInstance();
        SpeechPlayer.getInstance().applyPlay();
    }

    @Override
    protected void resume() {
        SpeechPlayer.getInstance().currentState = PauseState.getInstance();
        SpeechPlayer.getInstance().applyPlay();
    }
}
