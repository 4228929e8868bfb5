package testsupport;

/**
 * Traps System.exit (Java 17 still allows a SecurityManager): while installed, an exit throws
 * {@link Exit} instead of ending the test JVM. install() before, uninstall() after (e.g. in @After).
 */
@SuppressWarnings("removal")
public final class ExitTrap {
    /** Thrown in place of the exit; status is the code the program passed. */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static SecurityManager previous;

    private static boolean exited;

    private ExitTrap() {
    }

    public static synchronized void install() {
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exited = true;
                throw new Exit(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }
        });
    }

    /** After a trapped exit, also drops the image pools exitApp shut down: a new process starts without them. */
    public static synchronized void uninstall() {
        System.setSecurityManager(previous);
        if (exited) {
            exited = false;
            dropPools();
        }
    }

    /** Drops the image pools an app exit (ImageExecutor.shutdownAll) shut down; they are made anew on next use. */
    public static void dropPools() {
        for (String pool : new String[] {"mainPool", "secondPool", "thirdPool", "fourthPool"}) {
            try {
                java.lang.reflect.Field f = com.velrelor.ImageExecutor.class.getDeclaredField(pool);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
