package testsupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's timed loops (rainbow.task: PollingTask, MessagePollTask, PromoMessagePollTask, ScheduledPollTask,
 * LogUploadTask) run on real threads as {@code while (AppConfig.isVisible) { round; Thread.sleep(period); }}
 * with periods of 20 s to 5 min, which Robolectric's clock does not shorten. {@link #wake} ends one loop's
 * current sleep, so its next round runs now, as when the period has passed (the loops catch the interrupt).
 * {@link #stopAll} ends every loop, so none outlives its test and runs into the next one.
 */
public final class Loops {
    static final List<String> LOOPS = Arrays.asList("rainbow.task.PollingTask", "rainbow.task.MessagePollTask",
            "rainbow.task.PromoMessagePollTask", "rainbow.task.ScheduledPollTask", "rainbow.task.LogUploadTask");

    private Loops() {
    }

    /** The loop class whose run() this thread is in, or null. */
    static String loopOf(StackTraceElement[] stack) {
        for (StackTraceElement e : stack) {
            if (e.getMethodName().equals("run") && LOOPS.contains(e.getClassName())) {
                return e.getClassName();
            }
        }
        return null;
    }

    static boolean sleeping(StackTraceElement[] stack) {
        return stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread")
                && stack[0].getMethodName().equals("sleep");
    }

    /** Waits (bounded) until a loop of this app's task class sleeps, then wakes it. Returns whether one was woken. */
    public static boolean wake(Class<?> task, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (task.getName().equals(loopOf(t.getValue())) && sleeping(t.getValue())
                        && t.getKey().getContextClassLoader() == task.getClassLoader()) {
                    t.getKey().interrupt();
                    return true;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Ends every running loop (also those a test before this one left running, in any Robolectric sandbox):
     * AppConfig.isVisible false in the loop's class loader, an interrupt, then a bounded wait until no loop
     * runs; isVisible is then true again, its start value.
     */
    public static void stopAll() throws Exception {
        List<ClassLoader> loaders = new ArrayList<ClassLoader>();
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            boolean running = false;
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (loopOf(t.getValue()) != null) {
                    running = true;
                    ClassLoader loader = t.getKey().getContextClassLoader();
                    if (!loaders.contains(loader)) {
                        loaders.add(loader);
                        visible(loader, false);
                    }
                    t.getKey().interrupt();
                }
            }
            if (!running || System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(50);
        }
        for (ClassLoader loader : loaders) {
            visible(loader, true);
        }
    }

    private static void visible(ClassLoader loader, boolean value) throws Exception {
        Class.forName("rainbow.config.AppConfig", false, loader).getField("isVisible").setBoolean(null, value);
    }
}
