/*
 * Holds one static instance around a PublishProcessor, made thread-safe by toSerialized. Posts
 * from any thread reach, in order, the subscribers present at that moment. A late subscriber
 * misses earlier messages.
 */
package cn.ixtatia.miya.util.rx;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * The app-wide bus: every RxMessages posted reaches each subscriber of toObservable().
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object message) {
        bus.onNext(message);
    }

    public Flowable<Object> toObservable() {
        // Each subscriber gets a buffered view, so a slow consumer queues messages instead of
        // failing for lack of backpressure.
        return bus.onBackpressureBuffer();
    }
}
