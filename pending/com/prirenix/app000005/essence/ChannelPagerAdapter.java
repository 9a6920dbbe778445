package com.prirenix.app000005.essence;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prirenix.app000005.essence.channel.EssenceChannelFragment;
import com.prirenix.app000005.find.LibraryFragment;
import com.prirenix.app000005.find.RankingMainFragment;

import java.util.ArrayList;

class ChannelPagerAdapter extends FragmentStatePagerAdapter{
    private ChannelInfo[] channels;
    private EssenceFragment essenceFragment;

    ChannelPagerAdapter(FragmentManager fm, EssenceFragment fragment) {
        super(fm);
        essenceFragment = fragment;
    }

    void setChannels(ArrayList<ChannelInfo> channelList) {
        channels = channelList.toArray(new ChannelInfo[channelList.size()]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.length;
    }

    @Override
    public Fragment getItem(int position) {
        if ("".equals(channels[position].type)) {
            return new LibraryFragment();
        }
        //榜单
        if ("top".equals(channels[position].type)) {
            return new RankingMainFragment();
        }

        return EssenceChannelFragment.newInstance(channels[position]);
    }
}
