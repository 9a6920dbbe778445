/*
 * Opens the comment detail screen for the comment named in the URL, carrying its novel_show flag
 * along.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.personalcenter.CommentDetailActivity;

/**
 * 打开评论详情活动
 *
 */
public class OpenCommentDetailAction  extends BaseAction {
    public OpenCommentDetailAction(){}

    @Override
    public boolean execute(Context context,ParsedUrl url, Bundle extras) {
        super.execute(context,url,extras);
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The query name "id" is renamed to the extra key "commentId"; novel_show keeps its name
        // and both pass through as raw strings, null when absent.
        intent.putExtra("commentId", url.getQueryParam("id"));
        intent.putExtra("novel_show", url.getQueryParam("novel_show"));
        context.startActivity(intent);
        return true;
    }
}
