/*
 * Firebase component factory, kept as one shared instance, that wraps the Android Context fetched
 * from the component container in a new ContextHolder.
 */
package proto;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ContextComponentFactory
  implements ComponentFactory
{
    public static final ComponentFactory INSTANCE;

    static
    {
        INSTANCE = new ContextComponentFactory();
    }

    @Override
    public final Object create(ComponentContainer paramComponentContainer)
    {
        return new ContextHolder(paramComponentContainer.get(Context.class));
    }
}
