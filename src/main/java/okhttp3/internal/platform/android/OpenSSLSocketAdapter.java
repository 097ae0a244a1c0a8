package okhttp3.internal.platform.android;

/**
 * Adapts sockets of the Conscrypt class OpenSSLSocketImpl.
 */
public final class OpenSSLSocketAdapter extends AndroidSocketAdapter {

  public OpenSSLSocketAdapter() throws ClassNotFoundException {
    // Class.forName throws when this class is absent, and the constructor passes that on.
    super((Class<? super javax.net.ssl.SSLSocket>) Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl"));
  }
}
