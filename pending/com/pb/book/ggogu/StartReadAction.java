package com.pb.book.ggogu;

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

    @Override
    protected void startRead() {
        SpeechManager.getInstance().pauseState = PauseState.getInstance();
        switch (ChapterManager.getInstance().currentChapter.kind){
            case 0: {
                SpeechManager.getInstance().playFree();
                break;
            }
            case 1:{
                ChapterManager.getInstance().moveToNextChapter(1);
                break;
            }
            case 5:
            case 6:
            case 7: {
                SpeechManager.getInstance().showPaywall();
                break;
            }
            case 9: {
                SpeechManager.getInstance().showError();
                break;
            }
        }
    }
}
