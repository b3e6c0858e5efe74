package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.smart.sdk.rtc.RTCSdk;
import com.smart.sdk.rtc.icloud.api.RetrofitManager;
import com.smart.sdk.rtc.icloud.http.AuthInterceptor;
import com.smart.sdk.rtc.icloud.http.interceptor.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the SDK's REST clients: Retrofit services on one base URL, (de)serialised with a Gson
 * that reads and writes only @Expose fields. Requests carry the Authorization header that
 * AuthInterceptor builds from the saved login. One Retrofit per base URL, kept in RetrofitManager.
 */
public class BaseApiClient {

    protected final String baseUrl;
    protected final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public BaseApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <T> T createService(Class<T> service) {
        Retrofit retrofit = RetrofitManager.getInstance().getRetrofit(baseUrl);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor())
                    .addInterceptor(new LoggingInterceptor(RTCSdk.class.getSimpleName()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RetrofitManager.getInstance().putRetrofit(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }
}
