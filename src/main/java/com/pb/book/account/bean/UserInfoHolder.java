package com.pb.book.account.bean;

public class UserInfoHolder
{

    public UserInfoObject userInfo;


    public UserInfoHolder(UserInfoObject userInfo)
    {
        this.userInfo = userInfo;
    }
}
