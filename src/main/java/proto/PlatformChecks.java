package proto;

/** Whether the code runs on Android's runtime. */
public final class PlatformChecks {
    public static boolean isAndroid() {
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }
}
