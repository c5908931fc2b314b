/*
 * OkHttp interceptor that logs requests and responses through RetrofitConfigurator, with the
 * amount of detail set by its log level, and returns the response unchanged. At level 0 or below
 * the request passes straight through. Above that, the method, protocol, URL and request headers
 * are logged; level 3 adds the request body, and level 4 adds the response status, timing, length
 * and headers. Instances come only from the create methods, which add one to an OkHttpClient
 * builder and build the client.
 */
package com.zentazo.android.network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class RetrofitClientInterceptor implements Interceptor {

    public static OkHttpClient create() {
        return create(new OkHttpClient.Builder());
    }

    /**
     * Registered with addInterceptor, so it sees each call once as the application sends it, not
     * each redirect or retry.
     */
    public static OkHttpClient create(OkHttpClient.Builder builder) {
        return builder
                .addInterceptor(new RetrofitClientInterceptor())
                .build();
    }

    private RetrofitClientInterceptor() { }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (RetrofitConfigurator.getLogLevel() <= 0) {
            return chain.proceed(request);
        }

        boolean logHeaders = RetrofitConfigurator.getLogLevel() >= 1;
        boolean logBody = RetrofitConfigurator.getLogLevel() >= 3;
        boolean logResponse = RetrofitConfigurator.getLogLevel() >= 4;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        Connection connection = chain.connection();
        // When the chain has no connection, the protocol shown is HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        if (logHeaders) {
            String requestStartMessage = String.format("%s:%s-->%s", request.method(), protocol(protocol), request.url());

            if (hasRequestBody) {
                // Content-Length shows -1 when the request body's length is unknown.
                requestStartMessage = String.format(Locale.ENGLISH, "%s\nContent-Type:%s; Content-Length:%d",
                        requestStartMessage, requestBody.contentType(), requestBody.contentLength());
            }

            RetrofitConfigurator.LOG(requestStartMessage);
        }

        String message = null;
        Headers headers = request.headers();
        // Joins all request headers onto one log line, for example "Accept: a, Host: b". With no
        // headers, nothing is logged.
        for (int pos = 0, size = headers.size(); pos < size; pos++) {
            if (message == null) {
                message = String.format("%s: %s", headers.name(pos), headers.value(pos));
            } else {
                message = String.format("%s, %s: %s", message, headers.name(pos), headers.value(pos));
            }
        }
        if (message != null && !message.isEmpty()) {
            RetrofitConfigurator.LOG(message);
        }

        if (logBody && hasRequestBody) {
            // Copies the body into a Buffer and decodes it with the charset from its content type,
            // or UTF-8 when none is given.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = RetrofitConfigurator.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(RetrofitConfigurator.UTF_8);
            }

            RetrofitConfigurator.LOG(buffer.readString(charset));
        }

        // The time covers everything after this interceptor, including the network round trip, in
        // whole milliseconds.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long timeTook = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        if (logResponse) {
            ResponseBody responseBody = response.body();

            message = String.format(Locale.ENGLISH, "URL:%s (%d ms); Code:%d; Message:%s",
                    response.request().url(), timeTook, response.code(), response.message());
            RetrofitConfigurator.LOG(message);

            // Content-Length shows -1 when the response length is unknown, as for a chunked body.
            message = String.format(Locale.ENGLISH, "Content-Length:%d", responseBody.contentLength());
            RetrofitConfigurator.LOG(message);

            message = null;
            headers = response.headers();
            for (int pos = 0, size = headers.size(); pos < size; pos++) {
                if (message == null) {
                    message = String.format("%s: %s", headers.name(pos), headers.value(pos));
                } else {
                    message = String.format("%s, %s: %s", message, headers.name(pos), headers.value(pos));
                }
            }
            if (message != null && !message.isEmpty()) {
                RetrofitConfigurator.LOG(message);
            }
        }

        return response;
    }

    /**
     * True when a Content-Encoding header is present with any value other than "identity",
     * compared without regard to case.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Only HTTP/1.0 gets its own label; every other protocol, HTTP/2 included, is labeled
     * HTTP/1.1.
     */
    private static String protocol(Protocol protocol) {
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }
}
