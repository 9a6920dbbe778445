/*
 * Singleton speech-controller action that starts reading the current chapter in the way its kind
 * code selects.
 */
package com.pb.book.speech;

public class StartReadAction extends SpeechController {
    private static StartReadAction instance;

    public static StartReadAction getInstance(){
        if(instance == null){
            synchronized (StartReadAction.class){
                if(instance == null){
                    instance = new StartReadAction();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the player to PauseState first, then branches on the chapter's kind. Kind 0 plays, kind
     * 1 moves to the next chapter, kinds 5, 6 and 7 show the paywall, and kind 9 shows an error.
     * Any other value leaves only the state change. There must be a current chapter; a null
     * chapter throws.
     */
    @Override
    protected void startRead() {
        SpeechPlayer.getInstance().currentState = PauseState.getInstance();
        switch (ChapterManager.getInstance().currentChapter.kind){
            case 0: {
                SpeechPlayer.getInstance().playFree();
                break;
            }
            case 1:{
                ChapterManager.getInstance().moveToNextChapter(1);
                break;
            }
            case 5:
            case 6:
            case 7: {
                SpeechPlayer.getInstance().showPaywall();
                break;
            }
            case 9: {
                SpeechPlayer.getInstance().showError();
                break;
            }
        }
    }
}
