/*
 * Process-wide event bus. post pairs each event with a string tag, and toObservable yields only
 * those events whose tag matches and whose type fits, cast to that type.
 */
package io.beansmile.rx.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * Serialized, so posts from several threads are delivered one at a time; a PublishSubject
     * gives subscribers only the events posted after they subscribe.
     */
    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        bus.onNext(new Object[]{tag, event});
    }

    public <T> Observable<T> toObservable(Class<T> type, String tag) {
        return bus.filter(e -> tag.equals(e[0]) && type.isInstance(e[1])).map(e -> type.cast(e[1]));
    }
}
