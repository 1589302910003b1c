/*
 * Test listener that records the callback and holds the calling test until it arrives.
 */
package cn.torsalio.object;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.torsalio.object.imp.ObjectCheckListener;
import cn.torsalio.object.model.ErrorMsg;
import cn.torsalio.object.model.ObjectInfo;

import java.util.List;
import java.util.function.Consumer;

/** What the listener got, waited for on the main looper as an app's main thread would run it. */
public class Result implements ObjectCheckListener {
    public List<ObjectInfo> objects;
    /**
     * Stays null until onObjectCheck runs; of() waits on it, so every call must end in a non-null
     * ErrorMsg.
     */
    public ErrorMsg error;
    public boolean onMainThread;

    @Override
    public void onObjectCheck(List<ObjectInfo> objects, ErrorMsg error) {
        this.objects = objects;
        this.error = error;
        // Evaluated on whichever thread delivers the callback.
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
    }

    public static Result of(Consumer<ObjectCheckListener> call) throws InterruptedException {
        Result result = new Result();
        call.accept(result);
        // 15 s cap; past it, of() returns with error still null.
        long deadline = System.currentTimeMillis() + 15000;
        while (result.error == null && System.currentTimeMillis() < deadline) {
            // Runs the tasks posted to the main looper, where callbacks are delivered; the sleep
            // gives background threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }
}
