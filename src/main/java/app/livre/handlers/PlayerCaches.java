/*
 * Holds process-wide shared objects: a bitmap cache capped at 12 MiB of pixel bytes, and a fixed
 * two-thread executor whose 80-slot queue drops its oldest waiting task when it is full.
 */
package app.livre.handlers;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class PlayerCaches {
    public static final BitmapCache bitmapCache = new BitmapCache(12582912);
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.SECONDS, new ArrayBlockingQueue(80), new ThreadPoolExecutor.DiscardOldestPolicy());
}
