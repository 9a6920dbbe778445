/*
 * Wraps one shared OkHttpClient. init stores the application context, the common-parameter
 * provider and an error handler. get, post and the upload that takes a single params map first
 * merge the caller's params with the common ones and add a sign over all of them. send adds
 * headers, posts callback.onStart to the main thread, enqueues the call, and posts the outcome
 * through callback.dispatch on the main thread too; a network failure passes status 0 and the
 * exception.
 */
package platform.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import platform.http.callback.ErrorHandler;
import platform.http.callback.HttpCallback;

/**
 * Sends requests and hands their end to an HttpCallback on the main thread. GET, POST and the
 * upload that takes form params carry the common parameters and the sign.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    /**
     * All state is static; the instance has no fields of its own.
     */
    private static final HttpClient instance = new HttpClient();
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context context;
    private static CommonParamProvider paramProvider;
    private static ErrorHandler errorHandler;

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Keeps the application context instead of the one passed in, so an Activity given here is not
     * held for the life of the process.
     */
    public static void init(Context context, CommonParamProvider paramProvider, ErrorHandler errorHandler) {
        HttpClient.context = context.getApplicationContext();
        HttpClient.paramProvider = paramProvider;
        HttpClient.errorHandler = errorHandler;
    }

    public static Context getContext() {
        return context;
    }

    public static ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public static void get(String url, Map<String, String> params, HttpCallback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // The signed params are appended to any query the URL already has.
        for (Map.Entry<String, String> param : signed(params).entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        // GET sends no extra headers, only an empty map.
        send(new Request.Builder().url(builder.build()), new HashMap<String, String>(), url, callback);
    }

    public static void post(String url, Map<String, String> headers, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : signed(params).entrySet()) {
            // Null values are sent as empty strings, since FormBody.Builder.add does not accept
            // null.
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        send(new Request.Builder().url(url).post(form.build()), headers, url, callback);
    }

    public static void upload(String url, Map<String, String> headers, Map<String, String> params,
                              Map<String, File> files, HttpCallback callback) {
        // The signed params go in the multipart body, and the query string gets nothing extra.
        upload(url, headers, new HashMap<String, String>(), signed(params), files, callback);
    }

    /** Sends queryParams in the URL and params and files as a multipart form, each as given. */
    public static void upload(String url, Map<String, String> headers, Map<String, String> queryParams,
                              Map<String, String> params, Map<String, File> files, HttpCallback callback) {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            target.addQueryParameter(param.getKey(), param.getValue());
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // files may be null, which sends the fields alone.
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Each file part is named by its map key and carries the file's own name and a
                // generic binary type.
                body.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file.getValue()));
            }
        }
        send(new Request.Builder().url(target.build()).post(body.build()), headers, url, callback);
    }

    private static Map<String, String> signed(Map<String, String> params) {
        // Works on a copy, so the caller's map gets neither the common params nor the sign. The
        // provider can overwrite a key the caller set, such as uid.
        Map<String, String> all = new HashMap<>(params);
        if (paramProvider != null) {
            paramProvider.fillParams(all);
        }
        // Computed last so that it covers every param, the common ones included; a "sign" passed
        // by the caller is replaced.
        all.put("sign", SignUtils.sign(all));
        return all;
    }

    private static void send(Request.Builder request, Map<String, String> headers, final String url,
                             final HttpCallback callback) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (HttpConfig.DEBUG) {
            Log.i(TAG, url);
        }
        // Posted before the call is enqueued, so on the main thread onStart runs ahead of the
        // result's dispatch.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 with a null body marks a failure with no HTTP response.
                        callback.dispatch(url, 0, null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                final String body;
                try {
                    // Reading the body does network I/O, so it happens here on OkHttp's background
                    // thread and only the string is posted. A read error goes through onFailure
                    // like a failed connection.
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                // Closed once the body is read, which releases the connection.
                response.close();
                if (HttpConfig.DEBUG) {
                    Log.i(TAG, url + " -> " + status + " " + body);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dispatch(url, status, body, null);
                    }
                });
            }
        });
    }
}
