/*
 * Host-supplied push server address, port and connection parameters; IMSocketManager.connect reads
 * the static provider only when IMService.host is null.
 */
package platform.push;

import java.util.HashMap;

/**
 * 宿主提供推送服务器地址和连接参数（token、sign 等）；连接前设置 InfoProvider.provider
 */
public abstract class InfoProvider {

    public static InfoProvider provider;

    public abstract HashMap<String, String> getCommonInfo();

    public abstract String getHost();

    public abstract int getPort();

    public abstract String getPath();
}
