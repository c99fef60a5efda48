package permission;

public class PermissionInfo {
}
