/*
 * Declares the config request for Retrofit and creates one shared client lazily. Holder is
 * initialized on the first getInstance call, so the base URL is read from resources only then, and
 * BaseApplication's context must already be set by that time.
 */
package net.taldano.bikenavi.api;

import net.taldano.bikenavi.BaseApplication;
import net.taldano.bikenavi.R;
import net.taldano.bikenavi.model.ConfigResp;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Each argument is sent as a query parameter, for example
     * api/config?uid=&version=1.0&channel=official; Gson maps the JSON body onto ConfigResp.
     */
    @GET("api/config")
    Call<ConfigResp> getConfig(@Query("uid") String uid, @Query("version") String version, @Query("channel") String channel);

    static ApiService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder only once, even when several threads make the first call
     * together, so a single instance is built.
     */
    class Holder {
        // The base URL is the setting api_base_url.
        static final ApiService INSTANCE = new Retrofit.Builder()
                .baseUrl(BaseApplication.getContext().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
