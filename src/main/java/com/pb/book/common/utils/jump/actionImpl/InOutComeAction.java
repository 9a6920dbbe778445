/*
 * Opens InOutComeActivity with a title, a right-hand text, a nested schema and a template type
 * copied from the jump's query, tolerating a null schema or context.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.find.InOutComeActivity;

public final class InOutComeAction extends BaseAction {

    @Override
    public boolean execute(Context context, ParsedUrl schema, Bundle extras) {
        super.execute(context, schema, extras);
        Intent intent = new Intent(context, InOutComeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", schema != null ? schema.getQueryParam("title") : null);
        intent.putExtra("righttext", schema != null ? schema.getQueryParam("righttext") : null);
        intent.putExtra("schema", schema != null ? schema.getQueryParam("schema") : null);
        // The type query parameter is stored under the extra name templete, so readers must use
        // that exact spelling.
        intent.putExtra("templete", schema != null ? schema.getQueryParam("type") : null);
        // With a null context the intent is built but not started, yet true is still returned.
        if (context != null) {
            context.startActivity(intent);
        }
        return true;
    }
}
