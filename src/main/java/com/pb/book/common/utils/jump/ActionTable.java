/*
 * Builds the table that maps the host of a schema URL to the action object that handles it, as a
 * HashMap filled once in the constructor. Keys are matched exactly and case-sensitively, so
 * "Login" does not match "login", and a host with no entry gets null from get. All entries are
 * created eagerly, one object per key, and every later lookup of a key returns that same object.
 * Because the class is itself a HashMap, a later put with an existing key replaces the action for
 * that host.
 */
package com.pb.book.common.utils.jump;

import com.pb.book.common.utils.jump.actionImpl.AccountAction;
import com.pb.book.common.utils.jump.actionImpl.AllCommentRewardAction;
import com.pb.book.common.utils.jump.actionImpl.AudioBookAction;
import com.pb.book.common.utils.jump.actionImpl.AuthorAction;
import com.pb.book.common.utils.jump.actionImpl.BindPhoneAction;
import com.pb.book.common.utils.jump.actionImpl.CommentSquareAction;
import com.pb.book.common.utils.jump.actionImpl.CommonDialogAction;
import com.pb.book.common.utils.jump.actionImpl.FinancialRecordAction;
import com.pb.book.common.utils.jump.actionImpl.GetCashPacketAction;
import com.pb.book.common.utils.jump.actionImpl.InOutComeAction;
import com.pb.book.common.utils.jump.actionImpl.LoginAction;
import com.pb.book.common.utils.jump.actionImpl.NoOpAction;
import com.pb.book.common.utils.jump.actionImpl.NovelCommentAction;
import com.pb.book.common.utils.jump.actionImpl.OpenCategoriesAction;
import com.pb.book.common.utils.jump.actionImpl.OpenComicMainAction;
import com.pb.book.common.utils.jump.actionImpl.OpenCommentDetailAction;
import com.pb.book.common.utils.jump.actionImpl.OpenLibraryAction;
import com.pb.book.common.utils.jump.actionImpl.OpenNearlyReadAction;
import com.pb.book.common.utils.jump.actionImpl.OpenNovelDetailAction;
import com.pb.book.common.utils.jump.actionImpl.OpenRankingAction;
import com.pb.book.common.utils.jump.actionImpl.OpenReadPlanAction;
import com.pb.book.common.utils.jump.actionImpl.OpenReaderAction;
import com.pb.book.common.utils.jump.actionImpl.OpenReaderRecommendAction;
import com.pb.book.common.utils.jump.actionImpl.OpenRedPackageAction;
import com.pb.book.common.utils.jump.actionImpl.OpenSellUpdateAction;
import com.pb.book.common.utils.jump.actionImpl.OpenShareGetMoneyAction;
import com.pb.book.common.utils.jump.actionImpl.OpenSystemMessageAction;
import com.pb.book.common.utils.jump.actionImpl.OpenWebShellAction;
import com.pb.book.common.utils.jump.actionImpl.ParagraphTalkAction;
import com.pb.book.common.utils.jump.actionImpl.PayAction;
import com.pb.book.common.utils.jump.actionImpl.PersonalAction;
import com.pb.book.common.utils.jump.actionImpl.PlaceholderAction;
import com.pb.book.common.utils.jump.actionImpl.PreloadRewardAdAction;
import com.pb.book.common.utils.jump.actionImpl.ReadAwardAction;
import com.pb.book.common.utils.jump.actionImpl.ReadComicAction;
import com.pb.book.common.utils.jump.actionImpl.RedPacketAction;
import com.pb.book.common.utils.jump.actionImpl.ReddotAction;
import com.pb.book.common.utils.jump.actionImpl.RewardAction;
import com.pb.book.common.utils.jump.actionImpl.RewardAdAction;
import com.pb.book.common.utils.jump.actionImpl.SettingAction;
import com.pb.book.common.utils.jump.actionImpl.ShareAction;
import com.pb.book.common.utils.jump.actionImpl.ShareImageAction;
import com.pb.book.common.utils.jump.actionImpl.ShareInComeAction;
import com.pb.book.common.utils.jump.actionImpl.ShareInviteAction;
import com.pb.book.common.utils.jump.actionImpl.ShareMultiMediaAction;
import com.pb.book.common.utils.jump.actionImpl.ShareRankAction;
import com.pb.book.common.utils.jump.actionImpl.ShowTextAction;

import java.util.HashMap;

/**
 * The routes of {@link com.pb.book.common.UrlRouter}: URL host -> action.
 *
 * Rule: a host that the code itself writes in a schema ("landevan://login", "charge",
 * "unifiedorder", "book_detail", "h5") or names as a push type ("comment", "sys_msg") goes to the
 * action that does that; every other action is reached by its class name without "Action", with
 * each capital turned into "_" + lower case (OpenNovelDetailAction -> "open_novel_detail").
 */
public class ActionTable extends HashMap<String, BaseAction> {

    /**
     * Every action is built here once per table, so any field an action keeps is shared by all
     * URLs routed to its host through this table. No two puts use the same key, so no entry here
     * replaces another.
     */
    public ActionTable() {
        // hosts named in the code
        put("login", new LoginAction());
        // The "charge" and "unifiedorder" hosts each get their own PayAction object, so both hosts
        // run the same code but through two distinct instances.
        put("charge", new PayAction());
        put("unifiedorder", new PayAction());
        // OpenNovelDetailAction is reached only through "book_detail". The name-derived host
        // "open_novel_detail" is not a key, so a lookup of it returns null.
        put("book_detail", new OpenNovelDetailAction());
        // OpenWebShellAction is registered only under "h5", not under a host made from its class
        // name.
        put("h5", new OpenWebShellAction());
        // "comment" opens a single comment's detail. The separate "comment_square" and
        // "novel_comment" hosts below map to other actions.
        put("comment", new OpenCommentDetailAction());
        // Only the push-type host "sys_msg" reaches OpenSystemMessageAction.
        put("sys_msg", new OpenSystemMessageAction());

        // hosts made from the class name
        put("account", new AccountAction());
        // The name rule traced once: AllCommentRewardAction drops "Action", and each capital after
        // the first becomes "_" plus lower case, giving "all_comment_reward".
        put("all_comment_reward", new AllCommentRewardAction());
        put("audio_book", new AudioBookAction());
        put("author", new AuthorAction());
        put("bind_phone", new BindPhoneAction());
        put("comment_square", new CommentSquareAction());
        put("common_dialog", new CommonDialogAction());
        put("empty", new com.pb.book.common.utils.jump.actionImpl.EmptyAction());
        put("financial_record", new FinancialRecordAction());
        put("get_cash_packet", new GetCashPacketAction());
        // By the same rule InOutComeAction gives "in_out_come", with the capital O of "Out" and C
        // of "Come" each starting a new segment.
        put("in_out_come", new InOutComeAction());
        put("no_op", new NoOpAction());
        put("novel_comment", new NovelCommentAction());
        put("open_categories", new OpenCategoriesAction());
        put("open_comic_main", new OpenComicMainAction());
        put("open_library", new OpenLibraryAction());
        put("open_nearly_read", new OpenNearlyReadAction());
        put("open_ranking", new OpenRankingAction());
        put("open_read_plan", new OpenReadPlanAction());
        put("open_reader", new OpenReaderAction());
        put("open_reader_recommend", new OpenReaderRecommendAction());
        put("open_red_package", new OpenRedPackageAction());
        put("open_sell_update", new OpenSellUpdateAction());
        put("open_share_get_money", new OpenShareGetMoneyAction());
        put("paragraph_talk", new ParagraphTalkAction());
        put("personal", new PersonalAction());
        put("placeholder", new PlaceholderAction());
        put("preload_reward_ad", new PreloadRewardAdAction());
        put("read_award", new ReadAwardAction());
        put("read_comic", new ReadComicAction());
        put("red_packet", new RedPacketAction());
        put("reddot", new ReddotAction());
        put("reward", new RewardAction());
        put("reward_ad", new RewardAdAction());
        put("setting", new SettingAction());
        put("share", new ShareAction());
        put("share_image", new ShareImageAction());
        put("share_in_come", new ShareInComeAction());
        put("share_invite", new ShareInviteAction());
        // ShareMultiMediaAction gives "share_multi_media", because the M of "Media" is a separate
        // capital from the M of "Multi".
        put("share_multi_media", new ShareMultiMediaAction());
        put("share_rank", new ShareRankAction());
        put("show_text", new ShowTextAction());
    }
}
