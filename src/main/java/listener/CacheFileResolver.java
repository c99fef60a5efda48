/*
 * Contract that maps a context and an arbitrary key object to a file.
 */
package listener;

import android.content.Context;

import java.io.File;

public interface CacheFileResolver {
    File resolveFile(Context context, Object obj);
}
