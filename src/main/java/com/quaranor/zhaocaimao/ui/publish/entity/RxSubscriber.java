/*
 * Subscriber base that unsubscribes on completion and ignores errors unless a subclass overrides
 * onError.
 */
package com.quaranor.zhaocaimao.ui.publish.entity;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable throwable) {

    }
}
