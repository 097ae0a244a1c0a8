package okhttp3.internal.g.a;

import okhttp3.internal.platform.android.AndroidSocketAdapter;

public final class a_2 extends AndroidSocketAdapter {

  public a_2() throws ClassNotFoundException {
    super((Class<? super javax.net.ssl.SSLSocket>) Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl"));
  }
}
