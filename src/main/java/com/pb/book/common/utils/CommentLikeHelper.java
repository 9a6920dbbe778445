/*
 * Posts a like for a comment to /Comment/zan and, on success, raises the count shown in the given
 * TextView by one, switches its icon to the checked drawable and tells the callback.
 */
package com.pb.book.common.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class CommentLikeHelper {

    public static void likeComment(String commentId, final TextView vLike, String type, final LikeCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("comment_id", commentId);
        param.put("type", type);
        new ApiRequest("/Comment/zan").post(param, new platform.http.callback.HttpCallback() {

            @Override
            public void onSuccess() {
                // If the view is no longer shown when the reply arrives, nothing changes and the
                // callback is not called. An empty text counts as zero and becomes "1", while text
                // that is not a number makes Integer.valueOf throw.
                if (vLike.isShown()) {
                    if (TextUtils.isEmpty(vLike.getText().toString())) {
                        vLike.setText(1 + "");
                    } else {
                        vLike.setText(Integer.toString(Integer.valueOf(vLike.getText().toString()) + 1));
                    }
                    int checkResId = R.drawable.common_like_button_checked;
                    vLike.setCompoundDrawablesWithIntrinsicBounds(checkResId, 0, 0, 0);
                    callback.onLiked();
                }
            }
        });
    }
}
