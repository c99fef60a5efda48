package http;

/** An HTTP call of the share API; enqueue takes an ApiCallback. */
public interface ApiCall<T> extends Call2<T> {
}
