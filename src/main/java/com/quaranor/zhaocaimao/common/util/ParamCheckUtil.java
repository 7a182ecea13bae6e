package com.quaranor.zhaocaimao.common.util;

public final class ParamCheckUtil {

    private ParamCheckUtil() {
    }

    /** Returns value, or throws NullPointerException with message when it is null. */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
