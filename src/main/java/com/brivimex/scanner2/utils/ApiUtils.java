/*
 * Splits an OkHttp response into two responses whose bodies can each be read on their own. It
 * loads the whole body into memory and gives each copy its own buffer. If the body is missing,
 * fails to load, or yields no charset, both returned responses carry no body instead.
 */
package com.brivimex.scanner2.utils;

import android.util.Pair;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ApiUtils {

    public static Pair<Response, Response> duplicateResponse(Response response) {
        final ResponseBody body = response.body();
        if (body == null) {
            return noBodyResponsePair(response);
        }
        BufferedSource source = body.source();
        Buffer sourceBuffer;
        try {
            source.request(Long.MAX_VALUE); // request the entire body.
            sourceBuffer = source.buffer();
        } catch (IOException e) {
            e.printStackTrace();
            return noBodyResponsePair(response);
        }
        // The copies are taken from a clone, so the original source's buffer is left as it was.
        Buffer buffer = sourceBuffer.clone();
        Charset UTF8 = Charset.forName("UTF-8");
        MediaType mediaType = body.contentType();
        Charset charset = mediaType != null ? mediaType.charset(UTF8) : UTF8;
        if (charset == null) {
            return noBodyResponsePair(response);
        }
        // Each body reads a separate buffer copy, so consuming one does not drain the other; the
        // content length is carried over unchanged and may be -1 when the original length was
        // unknown.
        ResponseBody responseBody = ResponseBody.create(mediaType, body.contentLength(), buffer);
        ResponseBody secondResponseBody = ResponseBody.create(mediaType, body.contentLength(), buffer.clone());


        return new Pair<>(
                response.newBuilder().body(responseBody).build(),
                response.newBuilder().body(secondResponseBody).build()
        );
    }

    /**
     * Both responses keep the original's status and headers but have a null body.
     */
    private static Pair<Response, Response> noBodyResponsePair(Response response) {
        return new Pair<>(
                response.newBuilder().body(null).build(),
                response.newBuilder().body(null).build()
        );
    }
}
