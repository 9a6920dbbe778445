package com.pb.book.common.utils.jump.actionImpl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pb.book.common.utils.ParsedUrl
import com.pb.book.common.utils.jump.BaseAction
import com.pb.book.novelcomments.MGNovelCommentsActivity

class NovelCommentAction: BaseAction(){

    override fun execute(context: Context, schema: ParsedUrl, bundle: Bundle): Boolean {
        super.execute(context, schema, bundle)

        val intent = Intent()
        intent.setClass(context, MGNovelCommentsActivity::class.java)
        intent.putExtra("NOVEL_ID", schema.getQueryParam("novel_id"))
        intent.putExtra("COVER_Url", schema.getQueryParam(""))
        intent.putExtra("NOVEL_NAME", schema.getQueryParam("novel_name"))
        intent.putExtra("AUTHOR", "")
        intent.putExtra("NOVEL_RATING", try {schema.getQueryParam("score")?.toFloat()} catch (e: Exception){0f})

        context.startActivity(intent)

        return true

    }

}
