package http;

public abstract class RequestCallback {
    /**
     * RequestManager calls this on the main thread with the status and body, or the exception's
     * text.
     */
    public abstract void onError(String message);

    /**
     * Called with the server's answer when it accepts the request; does nothing unless overridden.
     */
    public void onSuccess(String response) {
    }
}
