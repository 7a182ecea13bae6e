// Stand-in for the QQ sign-in SDK (com.tencent.tauth), written from the app's calls: the listener that
// the app hands to Tencent.login and Tencent.onActivityResultData.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
