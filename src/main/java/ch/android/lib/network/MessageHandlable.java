package ch.android.lib.network;

import android.os.Message;

/**
 * Work that a PipelineThread runs for each message it receives.
 */
public interface MessageHandlable {
	/**
	 * Called on the PipelineThread's own thread, one message at a time, in the order sent.
	 */
	void handle(Message msg);
}
