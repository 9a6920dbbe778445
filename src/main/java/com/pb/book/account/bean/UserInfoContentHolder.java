package com.pb.book.account.bean;

import com.pb.book.personalcenter.bean.LoginResult;

public class UserInfoContentHolder
{

    public LoginResult.UserInfoContent userInfoContent;


    public UserInfoContentHolder(LoginResult.UserInfoContent userInfoContent)
    {
        this.userInfoContent = userInfoContent;
    }
}
