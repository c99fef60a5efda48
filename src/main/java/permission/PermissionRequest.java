/*
 * Declares no fields or methods, so it holds no request state.
 */
package permission;

public class PermissionRequest {
}
