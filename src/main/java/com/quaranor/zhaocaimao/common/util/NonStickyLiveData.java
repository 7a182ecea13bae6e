/*
 * A LiveData variant that stops a newly added observer from getting the value that was already set
 * before it subscribed. After the normal registration, it uses reflection on LiveData's private
 * version fields to mark the newest observer as already up to date. Values set later are delivered
 * as usual.
 */
package com.quaranor.zhaocaimao.common.util;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.util.Map;

public class NonStickyLiveData<T> extends LiveData<T> {

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, observer);
        try {
            // This assumes the direct superclass is LiveData, which declares both mVersion and
            // mObservers.
            Class<?> liveDataClass = this.getClass().getSuperclass();
            Field mVersionField = liveDataClass.getDeclaredField("mVersion");
            mVersionField.setAccessible(true);
            int mVersionValue = mVersionField.getInt(this);

            Field mObserversFiled = liveDataClass.getDeclaredField("mObservers");
            mObserversFiled.setAccessible(true);

            SafeIterableMap mObserversObject = (SafeIterableMap) mObserversFiled.get(this);
            // The observer that super.observe just added is taken to be the newest entry in the
            // map.
            Map.Entry entry = mObserversObject.newest();

            // Sync the new observer's last version so it does not receive the current value
            Object observerWrapperObject = entry.getValue();
            Field mLastVersionField = observerWrapperObject.getClass().getSuperclass().getDeclaredField("mLastVersion");
            mLastVersionField.setAccessible(true);
            // Copying the current version into the wrapper's mLastVersion makes LiveData treat
            // this observer as having already seen the current value.
            mLastVersionField.set(observerWrapperObject, mVersionValue);
        } catch (Exception e) {
            // If reflection fails, the observer stays registered with normal sticky delivery.
            e.printStackTrace();
        }
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

}
