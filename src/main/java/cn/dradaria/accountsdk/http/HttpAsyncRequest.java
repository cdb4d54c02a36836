package cn.dradaria.accountsdk.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs processRequest on the executor's thread, then hands the result to the listener on the
 * creating thread's looper.
 */
public abstract class HttpAsyncRequest<T> extends
        AsyncTask<Void, Void, Void> {

    private final NetResponseListener<T> mListener;

    private Looper mCurLooper;

    public HttpAsyncRequest(final NetResponseListener<T> listener) {

        mListener = listener;
        // This is null when the request is built on a thread without a looper. In that case the
        // listener runs on the background thread.
        mCurLooper = Looper.myLooper();
    }

    /**
     * @note not run in ui thread, derived classes need to override it
     */
    public abstract T processRequest();

    @Override
    protected Void doInBackground(Void... params) {
        if (!isCancelled()) {
            T result = processRequest();
            deliverResult(result);
        }
        return null;
    }

    /**
     * Posts the result to the looper of the creating thread if it had one,
     * otherwise notifies the listener directly.
     */
    private void deliverResult(final T result) {
        // Checked again after processRequest, so a request cancelled while it ran does not post a
        // result.
        if (isCancelled()) {
            return;
        }
        if (hasLooper()) {
            Handler handler = new Handler(mCurLooper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(result);
                }
            });
        } else {
            notifyListener(result);
        }
    }

    /**
     * call this method to cancel this request
     */
    public void cancel() {
        // Passing true interrupts the worker thread if it is already running.
        super.cancel(true);
    }

    private boolean hasLooper() {
        return mCurLooper != null;
    }

    private void notifyListener(final T result) {
        mListener.onResult(result);
    }
}
