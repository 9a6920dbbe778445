package com.pb.book.account.bean;

public class LogoutEvent
{
}
