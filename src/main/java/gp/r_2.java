package gp;

import retrofit2.Response;

/** An HTTP response (under its short name): a() is the decoded body, b() the status code. */
public class r_2<T> {

    protected final Response<T> response;

    public r_2(Response<T> response) {
        this.response = response;
    }

    public T a() {
        return response.body();
    }

    public int b() {
        return response.code();
    }
}
