package k7;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type capture (under its short name): an anonymous subclass such as
 * {@code new h_2<List<Foo>>() {}} keeps its type argument, which b() returns for JSON parsing.
 */
public abstract class h_2<T> {

    private final Type type;

    protected h_2() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type parameter");
        }
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public final Type b() {
        return type;
    }
}
