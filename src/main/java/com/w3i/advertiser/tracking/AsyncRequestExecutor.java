package com.w3i.advertiser.tracking;

import android.os.Looper;

import com.w3i.http.BaseRequest;
import com.w3i.http.HttpTransport;
import com.w3i.http.Response;
import com.w3i.http.SdkLog;
import com.w3i.http.StringListener;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Executes a request, in the background when called from the main thread,
 * and reports the outcome through
 * {@link BaseRequest#notifyListener(boolean, Response)}.
 */
public class AsyncRequestExecutor implements Runnable {

    private BaseRequest request;
    private StringListener callback;

    public AsyncRequestExecutor() {
    }

    /**
     * Starts the request at once, with no callback.
     */
    public AsyncRequestExecutor(BaseRequest request) {
        execute(request);
    }

    /**
     * Executes the given request.
     * If the current thread is the main thread, the execution (and the
     * request building) is run on a new background thread. If the current
     * thread is that of a background thread, the execution is run on that
     * thread.
     *
     * @param request The request to execute.
     * @param callback A callback receiving the response body.
     */
    public void execute(BaseRequest request, final StringListener callback)
    {
        // One executor handles one request at a time. run() reads these fields, possibly on the
        // new thread, so a second execute call on the same executor replaces them.
        this.request = request;
        this.callback = callback;

        if (isOnMainThread()) {
            SdkLog.debug("AsyncRequestExecutor: Currently on main thread. Creating new thread to execute the request.");
            new Thread(this).start();
        } else {
            SdkLog.debug("AsyncRequestExecutor: Currently on child thread. Executing the request in the current thread.");
            // Off the main thread, this call blocks until the request, the listeners and the
            // callback have all finished.
            run();
        }
    }

    public void execute(BaseRequest request)
    {
        execute(request, null);
    }

    /**
     * Executes the request on the current thread.
     */
    @Override
    public void run() {
        // A request is set only once execute has been called, so run() on an executor built
        // without one does nothing and notifies no one.
        if (request == null) {
            return;
        }

        try {
            // An invalid request reports failure with a null response before any body is built or
            // any network call is made.
            if (!request.isValid()) {
                SdkLog.error("AsyncRequestExecuter: " + request.getLabel() + " did not met the initial requirements");
                request.notifyListener(false, null);
                return;
            }

            // execute() fills in the body before it is logged and sent.
            request.execute();
            request.reset();

            SdkLog.debug(request.getLabel() + " request URL -> " + request.getUrl());
            SdkLog.debug(request.getLabel() + " request body -> " + request.getBody());

            Response response = (new HttpTransport()).execute2(request);

            SdkLog.debug(request.getLabel() + " response body -> " + response.getBody());

            int statusCode = response.getStatusCode();
            SdkLog.debug(request.getLabel() + " request status -> " + response.getMessage());

            // 2xx and 3xx count as success. Codes of 400 and above, and codes below 200, report
            // failure with a null response.
            if (statusCode >= 200 && statusCode < 400) {
                request.notifyListener(true, response);
            } else {
                request.notifyListener(false, null);
            }

            // The callback gets the body whatever the status code, including failures. It is
            // skipped whenever an exception is thrown.
            if (callback != null) {
                callback.onResult(response.getBody());
            }
        } catch (ClientProtocolException e) {
            SdkLog.errorWithException("AsyncRequestExecutor.run() " + request.getLabel() + " request failed. ClientProtocolException.", e);
            request.notifyListener(false, null);
        } catch (IOException e) {
            SdkLog.errorWithException("AsyncRequestExecutor.run() " + request.getLabel() + " request failed. IOException.", e);
            request.notifyListener(false, null);
        } catch (Exception e) {
            SdkLog.errorWithException("AsyncRequestExecutor.run() " + request.getLabel() + " request failed. Unexpected exception.", e);
            request.notifyListener(false, null);
        }
    }

    /** Returns true if the current thread is the main thread for this process. */
    private boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
