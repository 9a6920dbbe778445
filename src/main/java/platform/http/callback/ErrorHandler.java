package platform.http.callback;

/** App-wide hook that sees every failed reply first; returns true when it has dealt with the error. */
public interface ErrorHandler {
    boolean handleError(int errorCode, String message, String url);
}
