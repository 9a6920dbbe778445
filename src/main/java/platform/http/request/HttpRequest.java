package platform.http.request;

/** A finished request as its callback's onResponse sees it; a callback may declare it a success whatever the reply said. */
public class HttpRequest {

    public final String url;
    private boolean success;

    public HttpRequest(String url, boolean success) {
        this.url = url;
        this.success = success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
