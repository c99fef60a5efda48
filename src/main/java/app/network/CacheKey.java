package app.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Associates a request method with a value recorded by {@link ResponseCacheInterceptor}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheKey {
    /**
     * Stored against the request URL when caching is on; an empty value is recorded like any
     * other.
     */
    String value() default "";
}
