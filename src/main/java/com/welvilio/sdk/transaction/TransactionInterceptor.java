/*
 * Wraps each OkHttp call in a TransactionState built from the request URL and method, then lets
 * the chain proceed. On a response it records the body sizes, status code and message. On an
 * IOException it records the network error. Either way it passes the state to the agent's
 * TransactionMonitor when one exists. The response or exception goes back to OkHttp unchanged.
 */
package com.welvilio.sdk.transaction;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.network.TransactionEvent;
import com.welvilio.sdk.network.TransactionState;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 的网络请求埋点：记下每次请求的状态码或错误码、耗时与收发字节，交给网络请求模块
 */
public final class TransactionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        TransactionState state = new TransactionState(request.url().toString(), request.method());
        // contentLength is -1 when the size is unknown; the max clamps that to 0, so a streamed
        // body counts as 0 bytes.
        long sent = request.body() == null ? 0 : Math.max(0, request.body().contentLength());
        try {
            Response response = chain.proceed(request);
            state.end(sent, response.body() == null ? 0 : Math.max(0, response.body().contentLength()));
            TransactionStateUtil.setResult(state, null, response.code(), TransactionState.KIND_RESPONSE);
            TransactionStateUtil.setText(state, response.message());
            report(state);
            return response;
        } catch (IOException e) {
            state.end(sent, 0);
            TransactionStateUtil.setNetworkError(state, e);
            report(state);
            throw e;
        }
    }

    static void report(TransactionState state) {
        TransactionMonitor monitor = AgentCore.getInstance().getTransactionMonitor();
        if (monitor != null) {
            monitor.onStateChange(new TransactionEvent(state));
        }
    }
}
