package http;

import gp.b_2;

/** An HTTP call of the app's API interfaces; enqueue takes a Callback2. */
public interface Call2<T> extends b_2<T> {
}
