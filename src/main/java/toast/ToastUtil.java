package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one still showing.
 */
public class ToastUtil {
    /**
     * Must be set before show is called.
     */
    public static Context context;
    public static Toast toast;

    public static void show(String message) {
        if (toast != null) {
            // Cancelling first keeps messages from queuing behind one another.
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
