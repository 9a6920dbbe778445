/*
 * Opens the tipping screen, copying novel name, id, author and an optional amount from the URL
 * into the caller's extras bundle.
 */
package com.pb.book.common.utils.jump.actionImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pb.book.common.utils.ParsedUrl;
import com.pb.book.common.utils.jump.BaseAction;
import com.pb.book.reward.MGChooseRewardMoneyActivity;

/**
 * 打赏action
 *
 */
public class RewardAction extends BaseAction {

    /**
     * Each constant is both the query parameter name and the extra key, so query names and extras
     * names must stay equal.
     */
    private final static String NOVEL_NAME = "novelName";
    private final static String NOVEL_AUTHOR = "novelAuthor";
    private final static String NOVEL_ID = "novelId";
    private final static String CHOOSE_MONEY = "chooseMoney";

    @Override
    public boolean execute(Context context, ParsedUrl url, Bundle extras) {
        super.execute(context, url, extras);
        Intent intent = new Intent(context, MGChooseRewardMoneyActivity.class);
        // The incoming extras bundle is written into directly, so the caller's bundle gains these
        // entries too.
        extras.putString(NOVEL_NAME, url.getQueryParam(NOVEL_NAME));
        extras.putString(NOVEL_ID, url.getQueryParam(NOVEL_ID));
        extras.putString(NOVEL_AUTHOR, url.getQueryParam(NOVEL_AUTHOR));
        try{
            // A missing or non-numeric chooseMoney, such as "ten", throws, gets logged, and the
            // amount extra is left out.
            extras.putInt(CHOOSE_MONEY, Integer.parseInt(url.getQueryParam(CHOOSE_MONEY)));
        }catch (Exception e){
            e.printStackTrace();
        }
        // All bundle contents, including any entries the caller already had, are copied into the
        // intent.
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
