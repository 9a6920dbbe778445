package platform.http.callback;

/** A callback that receives the reply's data as an object of type T. */
public abstract class ResponseCallback<T> extends HttpCallback {

    public void onSuccess(T data) {
        onSuccess();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onData(Object data) {
        onSuccess((T) convert(data, typeArgument(ResponseCallback.class)));
    }
}
