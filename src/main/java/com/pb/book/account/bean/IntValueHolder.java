package com.pb.book.account.bean;

public class IntValueHolder
{
    public int addCoupon;

    public IntValueHolder(int value)
    {
        this.addCoupon = value;
    }
}
