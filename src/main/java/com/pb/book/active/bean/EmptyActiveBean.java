package com.pb.book.active.bean;

/**
 * Event that makes open popup activities finish.
 */

public class EmptyActiveBean
{

}
