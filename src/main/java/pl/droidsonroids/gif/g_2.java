/*
 * Sources that each open a GifInfoHandle from one kind of input, either an asset by name or a raw
 * resource by id. Each one keeps its input and opens a new file descriptor on every call to a(),
 * so the same source can be read more than once.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;

public abstract class g_2 {
    public abstract GifInfoHandle a() throws IOException;

    public static final class b_2 extends g_2 {
        public final AssetManager a;
        public final String b;

        public b_2(AssetManager assets, String assetName) {
            this.a = assets;
            this.b = assetName;
        }

        @Override
        public GifInfoHandle a() throws IOException {
            // openFd throws an IOException for a missing asset or for one stored compressed in the
            // package.
            return new GifInfoHandle(a.openFd(b));
        }
    }

    public static class c_2 extends g_2 {
        public final Resources a;
        public final int b;

        public c_2(Resources resources, int resId) {
            this.a = resources;
            this.b = resId;
        }

        @Override
        public GifInfoHandle a() throws IOException {
            return new GifInfoHandle(a.openRawResourceFd(b));
        }
    }
}
