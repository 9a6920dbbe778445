package com.pb.book.personalcenter.bean;

/** Posted when the user leaves the login screen through its back link; open personal screens close on it. */
public class BackEvent {
}
