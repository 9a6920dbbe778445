package com.prirenix.app000005.common.share;

public enum  ShareResultEvent {
    SUCCESS, ERROR, CANCEL
}
