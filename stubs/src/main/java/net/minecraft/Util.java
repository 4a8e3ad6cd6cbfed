/* Stand-in for Minecraft's Util (not the real host). */
package net.minecraft;

import java.util.concurrent.*;

public class Util {
    public static ExecutorService backgroundExecutor() { return ForkJoinPool.commonPool(); }
}
