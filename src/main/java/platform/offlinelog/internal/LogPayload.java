/*
 * Builds the JSON body of one log entry. The constructor fixes a content object holding either an
 * event or a crash name together with its params, and toJsonString joins it with the device info
 * map into one JSON string each time it is called. LogRecord.toLogLine calls toJsonString for
 * every line it writes.
 */
package platform.offlinelog.internal;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class LogPayload {

    public final Map<String, String> deviceInfo;
    public final JSONObject content;

    public static LogPayload newEvent(
            Map<String, String> deviceInfo,
            String event,
            Map<String, String> params) {
        return new LogPayload(deviceInfo, new Pair<String, String>("event", event), params);
    }


    public static LogPayload newEventPayload(
            Map<String, String> deviceInfo,
            String event,
            Map<String, String> params) {
        // Builds exactly the same payload as newEvent.
        return new LogPayload(deviceInfo, new Pair<String, String>("event", event), params);
    }

    public static LogPayload newCrash(
            Map<String, String> deviceInfo,
            String crash,
            Map<String, String> params) {
        return new LogPayload(deviceInfo, new Pair<String, String>("crash", crash), params);
    }

    private LogPayload(
            Map<String, String> deviceInfo,
            Pair<String, String> typeInfo,
            Map<String, String> params) {
        this.deviceInfo = deviceInfo;
        // For newCrash(info, "oom", p) the content becomes {"crash":"oom","params":p}.
        JSONObject content = new JSONObject();
        content.put(typeInfo.first, typeInfo.second);
        content.put("params", params);
        this.content = content;
    }

    public String toJsonString() {
        JSONObject payload = new JSONObject();
        // The result has the shape {"phone": deviceInfo, "content": {...}}, with deviceInfo read
        // from the map as it stands at call time.
        payload.put("phone", this.deviceInfo);
        payload.put("content", this.content);
        return payload.toJSONString();
    }

}
