/*
 * Orders Scope objects by the natural string order of their scope URIs, and throws
 * ClassCastException for any argument that is not a Scope.
 */
package auth.signin.parcel;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((Scope) first).getScopeUri().compareTo(((Scope) second).getScopeUri());
    }
}
