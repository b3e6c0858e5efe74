/*
 * Writes each OkHttp request and its response to a debug logger. intercept logs the request line
 * and body, proceeds down the chain, times the call, then logs status, URL, duration and body. A
 * body is printed only when it is not content-encoded and a sample of its first bytes looks like
 * text; otherwise just its size appears. With debug logging off, each step passes the request
 * straight through without building text.
 */
package com.smart.sdk.rtc.icloud.http.interceptor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

import org.slf4j.LoggerFactory;

import org.slf4j.Logger;

/**
 * 拦截器：http请求日志打印。
 */

public class LoggingInterceptor implements Interceptor {

    /**
     * Named by the tag given to the constructor, so each instance can log under its own name.
     */
    public final Logger logger;

    public LoggingInterceptor(String tag) {
        this.logger = LoggerFactory.getLogger(tag);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // logRequest runs first because it returns the request that logResponse sends onward.
        return logResponse(chain, logRequest(chain));
    }

    public final Request logRequest(Chain chain) throws IOException {
        if (!isLoggable()) {
            return chain.request();
        }

        Request request = chain.request();
        StringBuilder sb = new StringBuilder()
            .append("--> ")
            .append(request.method()).append(' ')
            .append(request.url());

        RequestBody requestBody = request.body();
        if (requestBody == null) {
            sb.append(System.lineSeparator())
                .append("--> END ")
                .append(request.method());
        } else {
            if (hasEncodedBody(request.headers())) {
                sb.append(System.lineSeparator())
                    .append("--> END ").append(request.method()).append(" (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                // Copies the whole body into a local buffer for printing; the request object
                // itself is passed on unchanged.
                requestBody.writeTo(buffer);

                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Falls back to UTF-8 when the content type names no charset.
                    charset = contentType.charset(StandardCharsets.UTF_8);
                    assert charset != null;
                }

                if (isPrintableBody(buffer)) {
                    sb.append(System.lineSeparator())
                        .append(buffer.readString(charset))
                        .append(System.lineSeparator())
                        .append("--> END ").append(request.method())
                        .append(" (").append(requestBody.contentLength()).append("-byte body)");
                } else {
                    sb.append(System.lineSeparator())
                        .append("--> END ").append(request.method())
                        .append(" (binary ").append(requestBody.contentLength()).append("-byte body omitted)");
                }
            }
        }
        // log
        log(sb.toString());
        return request;
    }

    public final Response logResponse(Chain chain, Request request) throws IOException {
        if (!isLoggable()) {
            return chain.proceed(request);
        }
        // The measured time covers everything later in the chain, including the network exchange.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.error("<-- HTTP FAILED: ", e);
            // The failure is logged and then rethrown, so callers still get the original
            // exception.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        StringBuilder sb = new StringBuilder()
            .append("<-- ").append(response.code()).append(' ').append(response.message())
            .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");

        // Responses with no body, such as those to HEAD or with status 204 or 304, get only the
        // status line and a closing marker.
        if (!HttpHeaders.promisesBody(response)) {
            sb.append(System.lineSeparator())
                .append("<-- END HTTP");
            // log
            log(sb.toString());
            return response;
        }

        if (hasEncodedBody(response.headers())) {
            sb.append(System.lineSeparator())
                .append("<-- END HTTP (encoded body omitted)");
        } else {
            ResponseBody responseBody = response.body();
            okio.BufferedSource source = responseBody.source();
            // Buffers the entire body inside the response's own source. Reading a clone below
            // leaves those bytes in place for the caller.
            source.request(Long.MAX_VALUE); // 整个body加载到内存
            Buffer buffer = source.getBuffer();

            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    // A charset the platform can't load ends logging here, and the response is
                    // returned untouched.
                    sb.append(System.lineSeparator())
                        .append("Couldn't decode the response body; charset is likely malformed.");
                    sb.append(System.lineSeparator())
                        .append("<-- END HTTP");
                    // log
                    log(sb.toString());
                    return response;
                }
                if (charset == null) {
                    charset = StandardCharsets.UTF_8;
                }
            }

            // Unlike the request footer, the size here comes from the bytes actually buffered.
            if (!isPrintableBody(buffer)) {
                sb.append(System.lineSeparator())
                    .append("<-- END HTTP (binary ").append(buffer.size()).append("-byte body omitted)");
            } else {
                // An empty body skips the blank line, so only the "(0-byte body)" footer follows.
                if (buffer.size() > 0) {
                    sb.append(System.lineSeparator());
                    sb.append(buffer.clone().readString(charset));
                }
                sb.append(System.lineSeparator())
                    .append("<-- END HTTP (").append(buffer.size()).append("-byte body)");
            }
        }
        // log
        log(sb.toString());
        return response;
    }

    /**
     * Splits the message into 2048-character pieces. A 5000-character message logs as 0–2048,
     * 2048–4096 and 4096–5000, and an empty message logs nothing.
     */
    public final void log(String message) {
        if (!isLoggable()) {
            return;
        }
        // 分段打印，每段最多2048个字符。
        int size = message.length();
        int stepSize = 2048;
        int start = 0;
        int end = stepSize;
        while (start < size) {
            if (end > size) {
                end = size;
            }
            logger.debug(message.substring(start, end));
            start = end;
            end += stepSize;
        }
    }

    public final boolean isLoggable() {
        return logger.isDebugEnabled();
    }

    /**
     * True for any Content-Encoding except identity, compared ignoring case. For example, "gzip"
     * gives true, and a missing header gives false.
     */
    public final boolean hasEncodedBody(Headers headers) {
        // 是否被编码请求体（被编码的压缩类型不为null也不为identity）
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Judges text by at most 16 code points read from at most 64 copied bytes, without consuming
     * the original buffer. A tab or newline passes because it is whitespace, while a NUL byte
     * marks the body binary. An empty buffer counts as printable.
     */
    public final boolean isPrintableBody(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)
                    && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;  // Truncated UTF-8 sequence.
        }
    }
}
