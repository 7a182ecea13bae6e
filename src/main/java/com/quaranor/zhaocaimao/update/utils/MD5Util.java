/*
 * Hashes a file with MD5 inside an RxJava 2 Observable, reading it only when subscribed; a missing
 * file or read error reaches the subscriber as onError.
 */
package com.quaranor.zhaocaimao.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public final class MD5Util {

    private MD5Util() {
    }

    /** Emits the lower-case hex MD5 of the file, read when subscribed. */
    public static Observable<String> getMd5ByFileObservable(final File file) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (InputStream in = new FileInputStream(file)) {
                    // Reads in 8 KB blocks, so a large package is never held in memory whole.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, read);
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // %02x keeps leading zeros, so the 16 digest bytes always give 32 characters;
                    // a negative byte is printed as its unsigned value.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            }
        });
    }
}
