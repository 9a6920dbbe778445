package platform.http.error;

/** A failed request: the reply's errno and errmsg, or NETWORK for a request that got no usable reply. */
public class HttpError {
    public static final int NETWORK = -1;

    public int code;
    public String message;
    public String url;
    private boolean handled;
    private boolean silent;

    public HttpError(int code, String message, String url) {
        this.code = code;
        this.message = message;
        this.url = url;
    }

    /** A handled error gets no default handling (no toast) after the callback's onFailure. */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    /** A silent error shows no toast, though the app-wide ErrorHandler still sees it. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }
}
