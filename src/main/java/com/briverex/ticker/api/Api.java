/*
 * Holds the server settings that init sets, plus the OkHttp client and Gson instance that every
 * request shares. Retrofit services come from create, which builds one Retrofit lazily and again
 * after each init. Hand-built requests are assembled with url, form, json and query, then passed
 * to enqueue. enqueue parses the body with parseResult and delivers either the data or a
 * ResultError on the main thread. Refused requests also reach failureListener, after the caller's
 * own callback.
 */
package com.briverex.ticker.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.briverex.ticker.api.result.Result;
import com.briverex.ticker.api.result.ResultError;
import com.briverex.ticker.api.result.User;
import com.briverex.ticker.service.core.impl.UserInfoProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's client of its server: the host set by init, the shared HTTP client, result parsing and callbacks. */
public final class Api {

    public interface ResultsCallback<T> {
        void onSuccess(List<T> list);

        void onFailure(ResultError error);
    }

    public interface BatchResultsCallback<T> {
        void onProgress(int current, int total, T item);

        void onFailure(int current, ResultError error);

        void onFinish();
    }

    public interface FailureListener {
        /** Called for every refused request; showMessage says whether the caller left the message to the listener. */
        void onFailure(ResultError error, boolean showMessage);
    }

    public static String host = "";
    public static String ossEndpoint = "";
    public static String ossBucket = "";
    /**
     * Set by init and read on every failure; while it is null, failures reach only the caller's
     * callback.
     */
    public static FailureListener failureListener;

    /** Sends the signed-in user's session token with every request. */
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
        // The user is read on every request, so signing in or out affects the next call without
        // rebuilding the client. Without a user or a token, no header is added.
        User user = UserInfoProvider.getUser();
        Request.Builder request = chain.request().newBuilder();
        if (user != null && user.getToken() != null) request.header("token", user.getToken());
        return chain.proceed(request.build());
    }).build();

    /**
     * DateTime and Duration travel as millisecond numbers, LocalDate and LocalTime as their ISO
     * strings. Example: a Duration of 1500 ms is written as 1500, and reads back from either 1500
     * or "1500", because nextString accepts numbers.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, adapter(DateTime::getMillis, s -> new DateTime(Long.parseLong(s))))
            .registerTypeAdapter(Duration.class, adapter(Duration::getMillis, s -> new Duration(Long.parseLong(s))))
            .registerTypeAdapter(LocalDate.class, adapter(LocalDate::toString, LocalDate::parse))
            .registerTypeAdapter(LocalTime.class, adapter(LocalTime::toString, LocalTime::parse))
            .create();

    private static Retrofit retrofit;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private Api() {
    }

    public static void init(Context context, String host, String ossEndpoint, String ossBucket, FailureListener listener) {
        Api.host = host;
        Api.ossEndpoint = ossEndpoint;
        Api.ossBucket = ossBucket;
        Api.failureListener = listener;
        // Clearing the Retrofit makes the next create use the new host; services created before
        // keep the old one.
        retrofit = null;
    }

    /** A Retrofit service of api.service, built against the host that init was given. */
    public static synchronized <T> T create(Class<T> service) {
        // synchronized keeps concurrent first calls from building two Retrofit instances. The
        // appended "/" gives the base URL the trailing slash that Retrofit requires.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(host + "/").client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build();
        }
        return retrofit.create(service);
    }

    public static <T> Result<T> parseResult(String json, Class<T> type) {
        // A null text, or text that Gson reads as nothing, becomes a failure Result with CODE_FAIL
        // and the message "empty answer", so callers never receive null.
        Result<T> result = json == null ? null
                : gson.fromJson(json, TypeToken.getParameterized(Result.class, type).getType());
        if (result == null) {
            result = new Result<>();
            result.setCode(ResultError.CODE_FAIL);
            result.setMessage("empty answer");
        }
        return result;
    }

    static String url(String path) {
        return host + path;
    }

    static RequestBody form(Map<String, String> fields) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Null values are left out: the fields name=a and code=null send only name=a.
            if (field.getValue() != null) body.add(field.getKey(), field.getValue());
        }
        return body.build();
    }

    static RequestBody json(Object value) {
        return RequestBody.create(gson.toJson(value), MediaType.get("application/json"));
    }

    static HttpUrl query(String path, String name, String value) {
        // addQueryParameter encodes the value, so spaces or ampersands in it reach the server
        // inside one parameter.
        return HttpUrl.get(url(path)).newBuilder().addQueryParameter(name, value).build();
    }

    /** Sends the request and answers on the main thread; a refused request also goes to failureListener. */
    static <T> void enqueue(Request request, Class<T> type, ResultsCallback<T> callback) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ResultError error = new ResultError();
                // A missing host gets its own code, and any other I/O error becomes CODE_FAIL. The
                // exception's message and the exception itself are kept on the error.
                error.setCode(e instanceof UnknownHostException ? ResultError.UNKNOWN_HOST : ResultError.CODE_FAIL);
                error.setMessage(e.getMessage());
                error.setException(e);
                fail(error, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Result<T> result;
                try {
                    // The body is parsed whatever the HTTP status. Malformed JSON throws a
                    // RuntimeException, which turns into the same "empty answer" failure.
                    result = parseResult(response.body().string(), type);
                } catch (RuntimeException e) {
                    result = parseResult(null, type);
                }
                if (result.isOK()) {
                    // The data is taken on the network thread, and only the callback runs on the
                    // main thread.
                    List<T> data = result.getData();
                    main.post(() -> callback.onSuccess(data));
                } else {
                    ResultError error = new ResultError();
                    error.setCode(result.getCode());
                    error.setMessage(result.getMessage());
                    fail(error, callback);
                }
            }
        });
    }

    private static <T> void fail(ResultError error, ResultsCallback<T> callback) {
        main.post(() -> {
            // The caller's callback runs before the listener, and on this path the listener is
            // always told showMessage false.
            callback.onFailure(error);
            if (failureListener != null) failureListener.onFailure(error, false);
        });
    }

    private static <T> TypeAdapter<T> adapter(Function<T, Object> write, Function<String, T> read) {
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // A null value writes JSON null. A Number result is written as a number, and
                // anything else as a string.
                Object v = value == null ? null : write.apply(value);
                if (v instanceof Number) out.value((Number) v);
                else out.value((String) v);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // A JSON null reads as null without calling the parse function.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return read.apply(in.nextString());
            }
        };
    }
}
