/*
 * Lists the log kinds, each with a numeric id and a name; toTypeId returns the id as text, for
 * example "3" for Push.
 */
package platform.offlinelog;

public enum LogType {
    Crash(1, "crash"),    // 崩溃日志
    Event(2, "event"),    // 事件日志
    Push(3, "push"),      // 推送日志
    Impress(4, "impress"), // onImpress 日志
    Plot(5, "plot");      // 打点日志
    
    int type;
    String typeName; 
    
    LogType(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    public String toTypeId() {
        return type + "";
    }
    
    public String toTypeName() {
        return typeName + "";
    }
}
