package com.pb.book.common.guide;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/** The guide layouts of a landscape screen, shown in landscape. */
public class MGInnerGuideLandscapeActivity extends MGInnerGuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
