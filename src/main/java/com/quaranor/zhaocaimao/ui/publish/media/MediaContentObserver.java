/*
 * Forwards each content change notification, with its selfChange flag and URI, to every non-null
 * registered presenter's onMediaChange. Presenters are added through register and removed through
 * unregister. onDestroy clears the list and sets it to null, after which all three of those calls
 * do nothing.
 */
package com.quaranor.zhaocaimao.ui.publish.media;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.quaranor.zhaocaimao.ui.publish.base.BaseMediaPresenter;

import java.util.ArrayList;

/**
 * 媒体数据监听器
 */
public class MediaContentObserver extends ContentObserver {
    //所有注册的监听器
    private ArrayList<BaseMediaPresenter> listeners = new ArrayList<>();

    public MediaContentObserver() {
        // new Handler() binds to the constructing thread's Looper, so the observer must be built
        // on a thread that has one, and onChange is delivered on that thread.
        super(new Handler());
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (this.listeners == null) {
            return;
        }

        for (BaseMediaPresenter listener : this.listeners) {
            if (listener != null) {
                listener.onMediaChange(selfChange, uri);
            }
        }
    }

    public void registerOnMediaChangeListener(BaseMediaPresenter listener) {
        if (this.listeners != null) {
            this.listeners.add(listener);
        }
    }

    public void unregisterListener(BaseMediaPresenter presenter) {
        if (this.listeners != null) {
            this.listeners.remove(presenter);
        }
    }

    public void onDestroy() {
        if (listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
    }
}
