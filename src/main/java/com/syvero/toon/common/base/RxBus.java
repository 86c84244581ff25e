/*
 * One shared stream for all events, built on a PublishSubject, which does not replay earlier
 * events to later subscribers.
 */
package com.syvero.toon.common.base;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** App-wide event bus: send() reaches every current subscriber of the event's type. */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * The SerializedSubject wrapper lets send be called from several threads at once.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType filters with an instanceof test, so a supertype subscription also gets subclass
        // events.
        return bus.ofType(type);
    }
}
