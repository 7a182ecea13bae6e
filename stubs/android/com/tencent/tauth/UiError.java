// Stand-in for the QQ sign-in SDK (com.tencent.tauth), written from the app's calls: the error that
// IUiListener.onError receives (the app reads errorCode, errorMessage and errorDetail).
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
