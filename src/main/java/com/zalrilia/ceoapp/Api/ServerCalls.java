/*
 * Sends the app's three HTTP calls through Retrofit with Gson and reports each outcome to a
 * listener interface on the main thread. One lazily made instance owns a main-looper Handler.
 * Every public method builds a fresh Retrofit client from AppController's current Url, enqueues
 * its call and returns at once. The version and conference calls share one generic adapter that
 * splits success from failure, while login reads its own answer so that a 401 reaches a separate
 * callback.
 */
package com.zalrilia.ceoapp.Api;

import android.os.Handler;
import android.os.Looper;

import com.zalrilia.ceoapp.AppController;
import com.zalrilia.ceoapp.Api.Models.AppResponse;
import com.zalrilia.ceoapp.Api.Models.Conferences;
import com.zalrilia.ceoapp.Api.Models.LoginRequest;
import com.zalrilia.ceoapp.Api.Models.LoginResponse;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class ServerCalls {
    /**
     * Set on the first getInstance call and then kept for the life of the process.
     */
    private static ServerCalls instance;
    /**
     * Bound to the main looper, so Retrofit callbacks posted through it run on the UI thread,
     * where listeners may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ServerCalls() {
    }

    public static ServerCalls getInstance() {
        if (instance == null) {
            instance = new ServerCalls();
        }
        return instance;
    }

    /**
     * Each relative path is resolved against the base Url, which Retrofit requires to end with a
     * slash.
     */
    interface Api {
        @GET("api/app/version")
        Call<AppResponse> GetAppVersion();

        @POST("api/login")
        Call<LoginResponse> LogIn(@Body LoginRequest request);

        @GET("api/conferences")
        Call<List<Conferences>> GetConferences();
    }

    public interface OnAppResult {
        void onSuccess(AppResponse appResponse);

        /**
         * errorCode is the HTTP status for an answer outside 2xx, or 0 when no answer came, in
         * which case message is the exception's message.
         */
        void onFailed(int errorCode, String message);
    }

    /**
     * Exactly one method runs per call: onLoggedIn for a 2xx answer with a body, onLoginFailed for
     * 401, and onRequestFailed for everything else.
     */
    public interface OnLoginResult {
        void onLoggedIn(LoginResponse loginResponse);

        void onLoginFailed();

        void onRequestFailed(int errorCode, String errorMessage);
    }

    public interface OnConferenceResult {
        void onSuccess(List<Conferences> conferences);

        void onFailed(int errorCode, String message);
    }

    // Built on every call, so that a changed AppController Url takes effect at once.
    private Api api() {
        // A base Url that is not a valid HTTP URL, or that lacks its trailing slash, makes the
        // builder throw here on the caller's thread, before any callback.
        return new Retrofit.Builder()
                .baseUrl(AppController.getInstance().Url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Api.class);
    }

    // The answer's body, which may be null, on success; the HTTP code and message, or 0 and the error, on failure.
    private static <T> Callback<T> callback(Consumer<T> onSuccess, BiConsumer<Integer, String> onFailed) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Success means a status from 200 to 299; a 404, for example, reaches onFailed as
                // 404 with its reason phrase.
                if (response.isSuccessful()) {
                    onSuccess.accept(response.body());
                } else {
                    onFailed.accept(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors arrive here, and so does a 2xx body that Gson cannot parse; both
                // are reported as code 0, and the message may be null.
                onFailed.accept(0, t.getMessage());
            }
        };
    }

    public void GetAppVersion(OnAppResult result) {
        // The method references are evaluated here, so a null result throws NullPointerException
        // after the call object is made but before it is enqueued.
        api().GetAppVersion().enqueue(callback(result::onSuccess, result::onFailed));
    }

    public void LogIn(LoginRequest request, OnLoginResult result) {
        api().LogIn(request).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A 2xx answer with no body, such as 204, is not a login: it is not 401 either, so
                // it falls to onRequestFailed with that code.
                if (response.isSuccessful() && response.body() != null) {
                    result.onLoggedIn(response.body());
                } else if (response.code() == 401) {
                    result.onLoginFailed();
                } else {
                    result.onRequestFailed(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                result.onRequestFailed(0, t.getMessage());
            }
        });
    }

    public void GetConferences(OnConferenceResult result) {
        api().GetConferences().enqueue(callback(result::onSuccess, result::onFailed));
    }
}
