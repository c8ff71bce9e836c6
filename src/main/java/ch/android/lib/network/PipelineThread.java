package ch.android.lib.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

/**
 * A thread with its own Looper that hands each message sent to it to a MessageHandlable.
 */
public class PipelineThread extends Thread {

	private final MessageHandlable handlable;
	/**
	 * Opened only after run has set handler, so a finished wait sees the handler.
	 */
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	public PipelineThread(MessageHandlable _handlable) {
		handlable = _handlable;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handlable.handle(msg);
			}
		};
		ready.countDown();
		Looper.loop();
	}

	/**
	 * Waits until the thread's looper is ready, so it may be called right after start().
	 */
	public Message obtainMessage() {
		try {
			ready.await();
		} catch (InterruptedException e) {
			// Keeps the interrupt flag for the caller; the wait then ends early.
			Thread.currentThread().interrupt();
		}
		return handler.obtainMessage();
	}

	/**
	 * Does not wait for the looper; call obtainMessage first, which does.
	 */
	public boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}
}
