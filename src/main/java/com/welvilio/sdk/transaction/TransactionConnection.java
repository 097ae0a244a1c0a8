package com.welvilio.sdk.transaction;

import com.welvilio.sdk.network.TransactionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * URLConnection 的网络请求埋点：包住原连接（http 与 https 的调用方都可照常转型），
 * 取应答时记下状态码或错误码、耗时与收到的字节，交给网络请求模块
 */
public final class TransactionConnection extends HttpsURLConnection {
    /**
     * Only the overridden methods reach the delegate. Any other HttpsURLConnection method acts on
     * this wrapper's own unconnected state.
     */
    private final HttpURLConnection delegate;

    public TransactionConnection(HttpURLConnection delegate) {
        // The delegate's URL is passed on, so getURL() here returns the same address.
        super(delegate.getURL());
        this.delegate = delegate;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call to getInputStream creates and reports a new state. The report is made when the
        // stream is obtained, before the body is read.
        TransactionState state = new TransactionState(getURL().toString(), delegate.getRequestMethod());
        try {
            InputStream in = delegate.getInputStream();
            // A content length of -1 (unknown) is counted as 0 bytes received.
            state.end(0, Math.max(0, delegate.getContentLength()));
            TransactionStateUtil.setResult(state, null, delegate.getResponseCode(), TransactionState.KIND_RESPONSE);
            TransactionInterceptor.report(state);
            return in;
        } catch (IOException e) {
            state.end(0, 0);
            // HttpURLConnection throws from getInputStream for error statuses even though a status
            // exists. Such a status is reported as a response. Only a failure with no status at
            // all counts as a network error.
            int status = -1;
            try {
                status = delegate.getResponseCode();
            } catch (IOException ignored) {
            }
            if (status > 0) {
                TransactionStateUtil.setResult(state, null, status, TransactionState.KIND_RESPONSE);
            } else {
                TransactionStateUtil.setNetworkError(state, e);
            }
            TransactionInterceptor.report(state);
            // The same exception is rethrown after reporting, so callers see the delegate's
            // behavior.
            throw e;
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return delegate.getResponseCode();
    }

    @Override
    public String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory factory) {
        // With a plain http delegate the factory is dropped. The cipher and certificate getters
        // below return null in that case too.
        if (delegate instanceof HttpsURLConnection) {
            ((HttpsURLConnection) delegate).setSSLSocketFactory(factory);
        }
    }

    @Override
    public void connect() throws IOException {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public String getCipherSuite() {
        return delegate instanceof HttpsURLConnection ? ((HttpsURLConnection) delegate).getCipherSuite() : null;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate instanceof HttpsURLConnection ? ((HttpsURLConnection) delegate).getLocalCertificates() : null;
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate instanceof HttpsURLConnection ? ((HttpsURLConnection) delegate).getServerCertificates() : null;
    }
}
