// Stand-in for the Umeng share SDK's UMImage (share-core, not on Maven Central): an image by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }
}
