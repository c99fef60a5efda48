/*
 * Wraps a Retrofit Response so callbacks read status, message, body and error body through one
 * type; body and getBody both return the wrapped body.
 */
package http;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** An HTTP response: status code and decoded body. */
public class ApiResponse<T> {

    private final Response<T> response;

    public ApiResponse(Response<T> response) {
        this.response = response;
    }

    public T body() {
        return response.body();
    }

    public T getBody() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String message() {
        return response.message();
    }

    /**
     * When the status is not successful, body is null and this raw body carries the server's reply
     * instead.
     */
    public ResponseBody errorBody() {
        return response.errorBody();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
