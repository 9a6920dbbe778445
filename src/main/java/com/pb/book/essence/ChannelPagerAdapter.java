package com.pb.book.essence;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pb.book.essence.channel.EssenceChannelFragment;
import com.pb.book.find.LibraryFragment;
import com.pb.book.find.RankingMainFragment;

import java.util.ArrayList;

class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private EssenceFragment essenceFragment;
    private Channel[] channels;


    ChannelPagerAdapter(FragmentManager fragmentManager, EssenceFragment essenceFragment) {
        super(fragmentManager);
        this.essenceFragment = essenceFragment;

    }

    void setChannels(ArrayList<Channel> channels) {
        this.channels = channels.toArray(new Channel[channels.size()]);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return channels != null ? channels.length : 0;
    }

    @Override
    public Fragment getItem(int i) {
        if ("".equals(channels[i].template)) {
            LibraryFragment library = new LibraryFragment();
            library.setArguments(new Bundle()); // a channel names no tag
            return library;
        } else if ("top".equals(channels[i].template)) {
            //榜单
            return new RankingMainFragment();
        } else {
            return EssenceChannelFragment.newInstance(channels[i]);
        }
    }
}
