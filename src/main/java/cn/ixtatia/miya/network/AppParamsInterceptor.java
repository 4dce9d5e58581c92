package cn.ixtatia.miya.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.ixtatia.miya.data.PreferenceRepository;

import h.f0;
import h.h0;
import h.v;
import h.z;

import java.io.IOException;

public class AppParamsInterceptor implements z {
    private static final String APP_ID_KEY = "app_id";
    private static final String APP_VERSION_KEY = "app_version";

    /**
     * GET requests pass through untouched. Every other request has its body rebuilt with app_id
     * and app_version first. If the original body already has those keys, both copies are sent.
     */
    @Override
    public h0 a(@NonNull z.a_2 chain) throws IOException {
        f0 request = chain.b();
        if (request.m().equals("GET")) {
            return chain.g(request);
        }
        if (request.f() instanceof v) {
            v formBody = (v) request.f();
            v.a_2 bodyBuilder = new v.a_2();
            bodyBuilder.a(APP_ID_KEY, PreferenceRepository.INSTANCE.getAppId());
            bodyBuilder.a(APP_VERSION_KEY, PreferenceRepository.INSTANCE.getAppVersionCode());
            if (formBody != null) {
                int size = formBody.w();
                for (int i = 0; i < size; i++) {
                    // A "city" field whose value is null or empty is dropped. Any other field is
                    // copied even when empty.
                    if ("city".equals(formBody.v(i))) {
                        if (!TextUtils.isEmpty(formBody.x(i)))
                            bodyBuilder.a(formBody.v(i), formBody.x(i));
                    } else {
                        bodyBuilder.a(formBody.v(i), formBody.x(i));
                    }
                }
            }
            return chain.g(request.n()
                    .D(request.q()).o(request.k())
                    .p(request.m(), bodyBuilder.c())
                    .b());
        } else {
            // A body that is not a v, or no body at all, is discarded. Only app_id and app_version
            // are sent.
            v.a_2 bodyBuilder = new v.a_2();
            bodyBuilder.a(APP_ID_KEY, PreferenceRepository.INSTANCE.getAppId());
            bodyBuilder.a(APP_VERSION_KEY, PreferenceRepository.INSTANCE.getAppVersionCode());
            return chain.g(request.n().D(request.q()).o(request.k())
                    .p(request.m(), bodyBuilder.c()).b());
        }
    }
}
