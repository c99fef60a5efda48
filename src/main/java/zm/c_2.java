package zm;

/**
 * A queue that a stream stage may share with its neighbour: g() asks for a fusion mode and
 * returns the mode granted (0 for none).
 */
public interface c_2<T> {
    int g(int mode);

    boolean offer(T value);

    T poll() throws Exception;

    boolean isEmpty();

    void clear();
}
