package permission;

/**
 * The answer to one runtime permission request (or to several, combined): the permission name,
 * whether it was granted, whether the system will still show its request dialog
 * (shouldShowRationale) and whether it was denied for good (denied).
 */
public class DeviceInfo {
    public final String permission;
    public final boolean granted;
    public final boolean shouldShowRationale;
    public final boolean denied;
    /** The same values under the names other callers read. */
    public final String name;
    public final String permissionName;
    public final String mPermission;
    public final boolean permitted;
    public final boolean rationale;

    public DeviceInfo(String permission, boolean granted, boolean shouldShowRationale) {
        this.permission = permission;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
        this.denied = !granted && !shouldShowRationale;
        this.name = permission;
        this.permissionName = permission;
        this.mPermission = permission;
        this.permitted = granted;
        this.rationale = shouldShowRationale;
    }

    @Override
    public String toString() {
        return "DeviceInfo{permission='" + permission + "', granted=" + granted
                + ", shouldShowRationale=" + shouldShowRationale + '}';
    }
}
