/*
 * Builds a target URL once at construction, then sends GET, POST or upload calls to it through
 * HttpClient and hands the caller's HttpCallback along. Null params are replaced with an empty map
 * before each call, so callers can omit them.
 */
package com.pb.book.common.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.pb.book.common.AppConfig;

import platform.http.HttpClient;
import platform.http.callback.HttpCallback;

public class ApiRequest {

    //获取客户端连接信息
    public static final String CONN_INFO_PATH = "/conn_info/get";

    /**
     * The full request URL, fixed at construction and shared by every call on this instance.
     */
    private String url;

    public ApiRequest(String host){
        // A value beginning with "http" is taken as a complete URL; anything else is treated as a
        // path, so "/conn_info/get" becomes AppConfig.host + AppConfig.apiPrefix +
        // "/conn_info/get". A null host throws NullPointerException here.
        if(host.startsWith("http")){
            this.url = host;
        }else {
            this.url = AppConfig.host + AppConfig.apiPrefix + host;
        }
    }

    public ApiRequest(String host, String path) {
        // Plain concatenation with no prefix or separator added, so host must end with a slash, or
        // path begin with one, as needed.
        this.url = host + path;
    }

    public void get(Map<String, String> params, HttpCallback callback){
        if(params == null) params = new HashMap<>();
        HttpClient.get(this.url, params, callback);
    }

    public void post(Map<String, String> params, HttpCallback callback){
        if(params == null) params = new HashMap<>();
        // The second argument is always a fresh empty map; only params carries caller data.
        HttpClient.post(this.url, new HashMap<String, String>(), params, callback);
    }

    public void upload(Map<String, String> params, Map<String, File> files, HttpCallback callback) {
        if(params == null) params = new HashMap<>();
        // files is passed through as given, without the null replacement that params gets.
        HttpClient.upload(this.url, new HashMap<String, String>(), params, files, callback);
    }
}
