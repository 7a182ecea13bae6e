/*
 * Null-tolerant helpers for RxJava 1 subscriptions: one ends a subscription only while it is still
 * live, the other hands back a composite that can take new subscriptions.
 */
package com.quaranor.zhaocaimao.ui.publish.util;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxUtils {

    public static void unsubscribeIfNotNull(Subscription subscription) {
        // A null or already ended subscription is left alone, so a field that was never set can be
        // passed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * A null or already unsubscribed composite is replaced by a fresh one.
     */
    public static CompositeSubscription createCompositeSubscriptionIfNeed(CompositeSubscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return new CompositeSubscription();
        }
        return subscription;
    }
}
