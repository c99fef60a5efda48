package ip;

import com.google.gson.Gson;

import app.network.GsonConverterFactory;

/** The app's JSON converter for Retrofit bodies (Gson), under the name the API clients use. */
public class ApiConverterFactory extends GsonConverterFactory {

    public ApiConverterFactory(Gson gson) {
        super(gson);
    }

    public static ApiConverterFactory create() {
        return new ApiConverterFactory(new Gson());
    }
}
