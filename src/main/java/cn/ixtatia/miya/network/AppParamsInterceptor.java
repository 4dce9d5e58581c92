/*
 * OkHttp interceptor that adds app_id and app_version, read from PreferenceRepository on every
 * request, to the body of each request except GET. Form bodies are rebuilt with the two keys first
 * and then the original fields in order, but a "city" field with an empty value is dropped. Any
 * other body is replaced by a form holding only the two keys. The new request copies the original
 * URL, headers and method.
 */
package cn.ixtatia.miya.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.ixtatia.miya.data.PreferenceRepository;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AppParamsInterceptor implements Interceptor {
    private static final String APP_ID_KEY = "app_id";
    private static final String APP_VERSION_KEY = "app_version";

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the exact method string "GET" passes through unchanged; every other method reaches
        // the body rewriting below.
        if (request.method().equals("GET")) {
            return chain.proceed(request);
        }
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // The added keys come first, so a form of city=a&page=2 is sent as app_id,
            // app_version, city, page.
            bodyBuilder.add(APP_ID_KEY, PreferenceRepository.INSTANCE.getAppId());
            bodyBuilder.add(APP_VERSION_KEY, PreferenceRepository.INSTANCE.getAppVersionCode());
            if (formBody != null) {
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    // A city field is copied only when its value is non-empty: city= is dropped
                    // and city=a is kept. Every other field, empty or not, is copied as is.
                    if ("city".equals(formBody.name(i))) {
                        if (!TextUtils.isEmpty(formBody.value(i)))
                            bodyBuilder.add(formBody.name(i), formBody.value(i));
                    } else {
                        bodyBuilder.add(formBody.name(i), formBody.value(i));
                    }
                }
            }
            // Only the body differs from the incoming request.
            return chain.proceed(request.newBuilder()
                    .url(request.url()).headers(request.headers())
                    .method(request.method(), bodyBuilder.build())
                    .build());
        } else {
            // A body that is not a FormBody, or no body at all, is discarded. Only app_id and app_version
            // are sent.
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add(APP_ID_KEY, PreferenceRepository.INSTANCE.getAppId());
            bodyBuilder.add(APP_VERSION_KEY, PreferenceRepository.INSTANCE.getAppVersionCode());
            return chain.proceed(request.newBuilder().url(request.url()).headers(request.headers())
                    .method(request.method(), bodyBuilder.build()).build());
        }
    }
}
