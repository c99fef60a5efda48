package wm;

import io.reactivex.functions.Consumer;

/**
 * RxJava's Consumer (takes one value) under the name its callers use.
 */
public interface d_2<T> extends Consumer<T> {
}
