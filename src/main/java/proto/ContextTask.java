/*
 * Callable that loads a drawable through DrawableLoader, using the context given at construction
 * and null as the second argument.
 */
package proto;

import android.content.Context;

import aspectRatio.DrawableLoader;

import java.util.concurrent.Callable;

public final class ContextTask implements Callable {
   public final Context context;

   public ContextTask(Context context) {
      this.context = context;
   }

   @Override
   public final Object call() {
      Context context = this.context;
      int version = ContextHelper.VERSION;
      return DrawableLoader.load(context, null);
   }
}
