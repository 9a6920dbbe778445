package platform.http.callback;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.pb.book.common.net.ApiResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.HttpClient;
import platform.http.error.HttpError;
import platform.http.request.HttpRequest;

/**
 * Hears how a request ends, on the main thread: onStart, then onSuccess (a reply whose errno is 0)
 * or onFailure (any other errno, a bad HTTP status or no reply), then onFinish.
 */
public abstract class HttpCallback {

    public void onStart() {
    }

    public void onSuccess() {
    }

    protected void onFailure(HttpError error) {
    }

    public void onFinish() {
    }

    /** Hands this callback a failure met elsewhere, e.g. by a follow-up request made for it. */
    public final void deliverFailure(HttpError error) {
        onFailure(error);
    }

    /** Sees the finished request before success or failure is reported; it may declare the request a success. */
    public void onResponse(HttpRequest request) {
    }

    /** Takes the reply's "data"; typed callbacks turn it into their type. */
    protected void onData(Object data) {
        onSuccess();
    }

    /** Called by HttpClient on the main thread with the reply body, or with the failure that left none. */
    public final void dispatch(String url, int status, String body, IOException failure) {
        HttpError error = null;
        JSONObject json = null;
        if (failure != null) {
            error = new HttpError(HttpError.NETWORK, failure.getMessage(), url);
        } else if (status < 200 || status >= 300) {
            error = new HttpError(status, "HTTP " + status, url);
        } else {
            try {
                json = JSON.parseObject(body);
            } catch (RuntimeException e) {
                error = new HttpError(HttpError.NETWORK, e.getMessage(), url);
            }
            if (json == null && error == null) {
                error = new HttpError(HttpError.NETWORK, "empty reply", url);
            }
        }
        if (error == null) {
            ApiResponse head = json.toJavaObject(ApiResponse.class);
            if (head.errorCode != 0) {
                error = new HttpError(head.errorCode, head.message, url);
            }
        }
        HttpRequest request = new HttpRequest(url, error == null);
        onResponse(request);
        if (request.isSuccess()) {
            try {
                onData(json == null ? null : json.get("data"));
            } catch (JSONException e) { // data of another shape than the callback's type
                fail(new HttpError(HttpError.NETWORK, e.getMessage(), url));
            }
        } else {
            fail(error);
        }
        onFinish();
    }

    private void fail(HttpError error) {
        ErrorHandler handler = HttpClient.getErrorHandler();
        if (handler != null && handler.handleError(error.code, error.message, error.url)) {
            error.setHandled(true);
        }
        onFailure(error);
        if (!error.isHandled() && !error.isSilent() && HttpClient.getContext() != null && error.message != null) {
            Toast.makeText(HttpClient.getContext(), error.message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The type that a subclass gives for the type parameter of {@code generic}, or Object when none is given. */
    Type typeArgument(Class<?> generic) {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != generic) {
            c = c.getSuperclass();
        }
        if (c != null && c.getGenericSuperclass() instanceof ParameterizedType) {
            Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            if (type instanceof Class || type instanceof ParameterizedType) return type;
        }
        return Object.class;
    }

    static Object convert(Object value, Type type) {
        return value == null ? null : TypeUtils.cast(value, type, com.alibaba.fastjson.parser.ParserConfig.getGlobalInstance());
    }
}
