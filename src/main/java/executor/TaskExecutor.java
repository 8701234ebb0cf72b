package executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks later on the main thread, since they touch views.
 */
public class TaskExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        // Even when called on the main thread, the task runs later, not at once.
        mainHandler.post(task);
    }
}
