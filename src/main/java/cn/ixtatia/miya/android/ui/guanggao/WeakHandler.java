package cn.ixtatia.miya.android.ui.guanggao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its listener through a WeakReference, so queued messages do not keep the
 * listener reachable.
 */
public class WeakHandler extends Handler {

  /**
   * The interface Message listener.
   */
  public interface MessageListener {
    /**
     * Handle message.
     *
     * @param msg the message to process
     */
    void handleMessage(Message msg);
  }

  private final WeakReference<MessageListener> listenerRef;

  /**
   * Instantiates a new Weak handler.
   *
   * @param listener listener that processes the messages, held by a weak reference
   */
  public WeakHandler(MessageListener listener) {
    // With no Looper given, the Handler binds to the calling thread's Looper.
    listenerRef = new WeakReference<MessageListener>(listener);
  }

  /**
   * Instantiates a new Weak handler.
   *
   * @param looper   the Looper to associate with this Handler
   * @param listener listener that processes the messages, held by a weak reference
   */
  public WeakHandler(Looper looper, MessageListener listener) {
    super(looper);
    listenerRef = new WeakReference<MessageListener>(listener);
  }

  @Override
  public void handleMessage(Message msg) {
    // Once the listener is collected, or msg is null, the message is silently dropped.
    MessageListener listener = listenerRef.get();
    if (listener != null && msg != null) {
      listener.handleMessage(msg);
    }
  }
}
