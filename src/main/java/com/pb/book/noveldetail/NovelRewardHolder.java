package com.pb.book.noveldetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.bean.RewardRanking;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.widget.roundedimageview.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

class NovelRewardHolder {
    LinearLayout rewardLayout;
    LinearLayout rewardItemLayout;
    RelativeLayout rewardItem1;
    CircleImageView avatar1;
    TextView name1;
    TextView money1;
    RelativeLayout rewardItem2;
    CircleImageView avatar2;
    TextView name2;
    TextView money2;
    RelativeLayout rewardItem3;
    CircleImageView avatar3;
    TextView name3;
    TextView money3;

    public NovelRewardHolder(View view) {
        rewardLayout = view.findViewById(R.id.ll_reward);
        rewardItemLayout = view.findViewById(R.id.ll_reward_item);
        rewardItem1 = view.findViewById(R.id.rl_reward_item1);
        avatar1 = view.findViewById(R.id.reward_item_user_avatar_1);
        name1 = view.findViewById(R.id.reward_item_user_name_1);
        money1 = view.findViewById(R.id.reward_item_user_money_1);
        rewardItem2 = view.findViewById(R.id.rl_reward_item2);
        avatar2 = view.findViewById(R.id.reward_item_user_avatar_2);
        name2 = view.findViewById(R.id.reward_item_user_name_2);
        money2 = view.findViewById(R.id.reward_item_user_money_2);
        rewardItem3 = view.findViewById(R.id.rl_reward_item3);
        avatar3 = view.findViewById(R.id.reward_item_user_avatar_3);
        name3 = view.findViewById(R.id.reward_item_user_name_3);
        money3 = view.findViewById(R.id.reward_item_user_money_3);
    }

    public void bindRewards(final NovelDetailListAdapter adapter, final Novel novel) {
        if (novel != null) {
            if (novel.rewardRanking.items.size() > 0) {
                rewardLayout.setVisibility(View.VISIBLE);
                rewardItemLayout.setOnClickListener(new OnNoRepeatClickListener() {
                    @Override
                    public void onNoRepeatClick(View view) {
                        UrlRouter.openUrl(adapter.activity, novel.rewardRanking.schema);
                        try {
                            MobclickAgent.onEvent(adapter.activity, "NOVEL_DETAIL_ENTER_REWARD_LIST", "" + adapter.activity.novelId);
                        } catch (Exception ignored) {
                        }
                    }
                });
                rewardItem1.setVisibility(View.VISIBLE);
                RewardRanking.RewardRankingItem rewardRankingItem1 = novel.rewardRanking.items.get(0);
                ImageLoader.displayWithPlaceholder(avatar1, rewardRankingItem1.headImgUrl, R.drawable.default_user_head_view);
                avatar1.setBorderColor(adapter.activity.getResources().getColor(R.color.c_f16c15));
                avatar1.setBorderWidth(3);
                name1.setText(rewardRankingItem1.userName);
                String moneyString = String.format(Locale.CHINA, "", rewardRankingItem1.goldReward);
                money1.setText(moneyString);
            }

            if (novel.rewardRanking.items.size() > 1) {
                rewardItem2.setVisibility(View.VISIBLE);
                RewardRanking.RewardRankingItem rewardRankingItem2 = novel.rewardRanking.items.get(1);
                ImageLoader.displayWithPlaceholder(avatar2, rewardRankingItem2.headImgUrl, R.drawable.default_user_head_view);
                avatar2.setBorderColor(adapter.activity.getResources().getColor(R.color.c_f89303));
                avatar2.setBorderWidth(3);
                name2.setText(rewardRankingItem2.userName);
                String moneyString = String.format(Locale.CHINA, "", rewardRankingItem2.goldReward);
                money2.setText(moneyString);
            }

            if (novel.rewardRanking.items.size() > 2) {
                rewardItem3.setVisibility(View.VISIBLE);
                RewardRanking.RewardRankingItem rewardRankingItem3 = novel.rewardRanking.items.get(2);
                ImageLoader.displayWithPlaceholder(avatar3, rewardRankingItem3.headImgUrl, R.drawable.default_user_head_view);
                avatar3.setBorderColor(adapter.activity.getResources().getColor(R.color.c_ffc821));
                avatar3.setBorderWidth(3);
                name3.setText(rewardRankingItem3.userName);
                String moneyString = String.format(Locale.CHINA, "", rewardRankingItem3.goldReward);
                money3.setText(moneyString);
            }


        }

    }
}
