/*
 * Drives HttpRequestHandler with TextRequest, whose processRequest records its thread and blocks
 * on a latch; the listener records its own thread and the result. Results are posted to the main
 * looper, so the tests idle it by hand before checking. A null mWorker or mResult means
 * processRequest or the listener never ran.
 */
package cn.dradaria.accountsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHandlerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final HttpRequestHandler mHandler = new HttpRequestHandler(mContext);
    /**
     * Set by the listener and read by the test between idles of the main looper.
     */
    private final AtomicReference<Thread> mListenerThread = new AtomicReference<Thread>();
    private final AtomicReference<String> mResult = new AtomicReference<String>();

    /** Returns its text from processRequest after waiting for the latch. */
    private class TextRequest extends HttpAsyncRequest<String> {
        private final String mText;
        private final CountDownLatch mLatch;
        /**
         * Volatile because the worker thread writes it and the test thread reads it.
         */
        private volatile Thread mWorker;

        TextRequest(String text, CountDownLatch latch) {
            super(new NetResponseListener<String>() {
                @Override
                public void onResult(String result) {
                    mListenerThread.set(Thread.currentThread());
                    mResult.set(result);
                }
            });
            mText = text;
            mLatch = latch;
        }

        @Override
        public String processRequest() {
            mWorker = Thread.currentThread();
            try {
                // Waits at most 5 seconds and returns mText even if the wait times out. An
                // interrupt returns "interrupted" instead, which the cancel test looks for.
                mLatch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return "interrupted";
            }
            return mText;
        }
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s in all. Each round runs pending main-looper tasks
     * so posted listener calls happen, and the loop stops at the first result.
     */
    private void idleMainLooperUntilResult() throws InterruptedException {
        for (int i = 0; i < 100 && mResult.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives a worker 100 ms to start, then flushes the main looper, so nulls in both fields show
     * that nothing ran.
     */
    private void assertNeverRuns(TextRequest request) throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(request.mWorker);
        assertNull(mResult.get());
    }

    @Test
    public void sendRequestRunsInTheBackgroundAndAnswersOnTheCallersLooper() throws Exception {
        TextRequest request = new TextRequest("done", new CountDownLatch(0));

        assertTrue(mHandler.sendRequest(request));
        idleMainLooperUntilResult();

        assertEquals("done", mResult.get());
        assertNotSame(Looper.getMainLooper().getThread(), request.mWorker);
        // The listener is called on the main looper's thread, not on the worker.
        assertEquals(Looper.getMainLooper().getThread(), mListenerThread.get());
    }

    @Test
    public void offlineNothingIsQueued() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sendRequest must answer false.
        shadowOf(manager).setActiveNetworkInfo(null);
        TextRequest request = new TextRequest("done", new CountDownLatch(0));

        assertFalse(mHandler.sendRequest(request));
        assertNeverRuns(request);
    }

    @Test
    public void aCancelledRequestDeliversNothing() throws Exception {
        TextRequest request = new TextRequest("done", new CountDownLatch(0));
        request.cancel();

        mHandler.sendRequest(request);
        assertNeverRuns(request);
    }

    @Test
    public void cancelAllRequestDropsWaitingRequestsAndInterruptsRunningOnes() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // The test expects the sixth request to wait, so it relies on the handler running five
        // requests at a time.
        TextRequest[] running = new TextRequest[5];
        for (int i = 0; i < running.length; i++) {
            running[i] = new TextRequest("held", hold);
            mHandler.sendRequest(running[i]);
        }
        TextRequest waiting = new TextRequest("waited", new CountDownLatch(0));
        mHandler.sendRequest(waiting);
        // Waits until the fifth request is inside processRequest, so the cancel meets workers
        // blocked on the latch.
        for (int i = 0; i < 100 && running[running.length - 1].mWorker == null; i++) {
            Thread.sleep(20);
        }

        mHandler.CancelAllRequest();
        // The latch is released only after cancelling, so a worker that was not interrupted would
        // return "held" and fail the check.
        hold.countDown();
        idleMainLooperUntilResult();
        // The extra time lets any later delivery overwrite mResult. The last one must still be
        // "interrupted", so interrupted requests do reach their listener.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("interrupted", mResult.get());
        assertNull(waiting.mWorker);
    }
}
