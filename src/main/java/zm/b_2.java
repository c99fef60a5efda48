package zm;

/**
 * A shareable queue that is also a subscription handle.
 */
public interface b_2<T> extends c_2<T>, um.b_2 {
}
