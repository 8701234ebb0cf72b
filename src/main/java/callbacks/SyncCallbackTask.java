package callbacks;

import http.RequestCallback;

/**
 * Goes on along the callback's success path: an earlier successful sync stands in for one that
 * failed.
 */
public class SyncCallbackTask implements Runnable {
    private final RequestCallback callback;

    public SyncCallbackTask(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // No answer text is passed, so onSuccess must accept a null response.
        callback.onSuccess(null);
    }
}
