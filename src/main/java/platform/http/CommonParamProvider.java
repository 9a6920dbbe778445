package platform.http;

import java.util.Map;

/** Adds the parameters that every request carries (user, device, version …). */
public interface CommonParamProvider {
    void fillParams(Map<String, String> params);
}
