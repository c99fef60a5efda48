package util;

/**
 * Links of the form "route://host/path" open pages of the web server; they become https links.
 */
public class RouteUrlUtils {
    private static final String ROUTE_SCHEME = "route://";

    public static boolean isRouteUrl(String url) {
        return url != null && url.startsWith(ROUTE_SCHEME);
    }

    public static String toRouteUrl(String url) {
        if (!isRouteUrl(url)) {
            return url;
        }
        return "https://" + url.substring(ROUTE_SCHEME.length());
    }
}
