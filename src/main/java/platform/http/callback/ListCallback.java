package platform.http.callback;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** A callback that receives the reply's data, a JSON array, as a list of T. */
public abstract class ListCallback<T> extends HttpCallback {

    public void onSuccess(ArrayList<T> list) {
        onSuccess();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onData(Object data) {
        ArrayList<T> list = new ArrayList<>();
        if (data instanceof JSONArray) {
            Type type = typeArgument(ListCallback.class);
            for (Object item : (JSONArray) data) {
                list.add((T) convert(item, type));
            }
        }
        onSuccess(list);
    }
}
