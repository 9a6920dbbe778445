/*
 * Outcome of authenticating with the push server, posted on EventBus by IMSocketManager.
 */
package platform.push.event;

/**
 * 与推送服务器的登录（连接认证）结果，EventBus 事件
 */
public enum LoginEvent {
    LOGIN_OK,
    LOGIN_FAILED
}
