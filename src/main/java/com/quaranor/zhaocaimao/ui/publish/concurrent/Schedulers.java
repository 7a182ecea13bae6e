/*
 * Shares one RxJava scheduler whose tasks run on a fixed pool of six threads.
 */
package com.quaranor.zhaocaimao.ui.publish.concurrent;

import java.util.concurrent.Executors;

import rx.Scheduler;

public class Schedulers
{
    public static Scheduler scheduler =
            rx.schedulers.Schedulers.from(Executors.newFixedThreadPool(6));
}
