/*
 * Singleton speech-controller action whose resume switches the shared player to the pause state
 * and then asks it to resume.
 */
package com.pb.book.speech;

public class ChapterLoadAction extends SpeechController {
    private static ChapterLoadAction instance;

    public static ChapterLoadAction getInstance(){
        if(instance == null){
            synchronized (ChapterLoadAction.class){
                if(instance == null){
                    instance = new ChapterLoadAction();
                }
            }
        }
        return instance;
    }

    /**
     * currentState is set before applyResume runs, so applyResume already sees PauseState.
     */
    @Override
    protected void resume() {
        SpeechPlayer.getInstance().currentState = PauseState.getInstance();
        SpeechPlayer.getInstance().applyResume();
    }
}
