/*
 * Sends form-encoded POST requests on a new thread for each call and hands the outcome back on the
 * main thread through TaskExecutor. getInstance creates the single instance on first use and reads
 * base_url from resources at that point, so AppGlobals.appContext must already be set.
 */
package network;

import android.net.Uri;

import app.AppGlobals;

import com.banmen.pianoview.R;

import executor.TaskExecutor;

import http.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import util.PrefsManager;

public class RequestManager {
    private static RequestManager instance;
    public String baseUrl;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            // The resource is read only when the instance is first created; later calls keep that
            // first value.
            instance.baseUrl = AppGlobals.appContext.getString(R.string.base_url);
        }
        return instance;
    }

    /**
     * Posts params as a form off the main thread. The answer comes back on the main thread: a 200
     * is recorded under tag (AppConfig reads it) and goes to onSuccess; a refusal or a failed
     * connection goes to onError.
     */
    public void request(final String url, final Map<String, String> params, final RequestCallback callback, final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                String answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Allows ten seconds each to connect and to read. A timeout raises an
                    // IOException, which becomes the error below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Uri.Builder percent-encodes each key and value in the map's iteration order;
                    // e.g. {a=1, b=x y} becomes a=1&b=x%20y.
                    Uri.Builder form = new Uri.Builder();
                    for (Map.Entry<String, String> field : params.entrySet()) {
                        form.appendQueryParameter(field.getKey(), field.getValue());
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request and waits for the status. For codes of 400
                    // and above the body arrives on the error stream, so the stream is picked by
                    // status.
                    int status = connection.getResponseCode();
                    answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // Any status other than 200 counts as a failure, including other 2xx and 3xx
                    // codes; e.g. a 500 with the body oops becomes the error "500 oops".
                    if (status != 200) {
                        error = status + " " + answer;
                    }
                } catch (IOException e) {
                    error = e.toString();
                }
                // Final copies let the posted Runnable capture both values.
                final String failure = error;
                final String response = answer;
                TaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            // The flag is written before onSuccess runs, so the callback already
                            // sees the request as accepted.
                            PrefsManager.getInstance().putBoolean(tag, true);
                            callback.onSuccess(response);
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in 4 KB chunks until the stream reports its end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8, whatever charset the server declared.
        return body.toString("UTF-8");
    }
}
