/*
 * Sets up a Volley RequestQueue with a disk cache and a network stack, then turns annotated Java
 * interfaces into dynamic proxies whose calls return HttpCall objects. Builder gathers settings;
 * build() wraps a HurlStack that resolves hosts through UrlRewriterImpl and hands each new
 * connection to an optional OIOHurlStack, while build(Network) uses the caller's network instead.
 * The constructor starts the queue at once, so the instance owns running dispatcher threads until
 * stop() is called. Each proxy call looks up a cached ServiceMethod for the interface method and
 * packs it with the queue, tag, retry policy, response checker and rewrite hooks into a new
 * HttpCall.
 */
package com.fenretix.volley.oio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.RetryPolicy;
import com.fenretix.volley.oio.http.GET;
import com.fenretix.volley.oio.http.POST;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocketFactory;

/**
 * Two instances compare equal when their base URLs are equal, even if their queues and hooks
 * differ.
 */
public class OIO {

  /**oIO槽*/
  private final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();

  /**调试*/
  public static boolean debug = false;
  /**
   * Number of network dispatcher threads passed to RequestQueue unless Builder.threadPoolSize
   * replaces it.
   */
  public static final int DEF_THREAD_POOL_SIZE = 4;

  // 默认硬盘缓存地址
  private static final String DEFAULT_CACHE_DIR = "OIO_CACHE";
  // 默认硬盘缓存大小 2M
  private static final int DEF_CACHE_SIZE_BYTES = 2097152;

  /**请求队列*/
  private final RequestQueue mRequestQueue;

  /**url*/
  private final URL mBaseUrl;

  /**请求重写*/
  private final RewriteRequestBody mRewriteRequestBody;

  /**响应重写*/
  private final RewriteResponseBody mRewriteResponseBody;

  /**头部重写*/
  private final RewriteHeader mRewriteHeader;


  /**重试策略*/
  private final RetryPolicy mRetryPolicy;

  /**响应体Checker*/
  private final ResponseBodyChecker mResponseBodyChecker;


  /**
   * The base URL is parsed first, so a malformed one throws MalformedURLException before any
   * directory is created or thread started.
   */
  private OIO(@NonNull Network network, @NonNull Builder builder) throws MalformedURLException {
    this.mBaseUrl = new URL(builder.baseUrl);

    this.mRewriteRequestBody = builder.rewriteRequestBody;
    this.mRewriteResponseBody = builder.rewriteResponseBody;
    this.mRewriteHeader = builder.rewriteHeader;
    this.mRetryPolicy = builder.retryPolicy;
    this.mResponseBodyChecker = builder.responseBodyChecker;

    //缓存地址
    builder.cacheFile =
        builder.cacheFile != null ? builder.cacheFile :
            new File(builder.context.getCacheDir(), DEFAULT_CACHE_DIR);
    // Creates the cache directory tree when absent; the result is not used, and an existing
    // directory works the same.
    builder.cacheFile.mkdirs();

    DiskBasedCache httpCache = new DiskBasedCache(builder.cacheFile, builder.cacheSizeBytes);

    // Responses go through builder.delivery, which by default posts to the main looper, so
    // callbacks run on the main thread.
    mRequestQueue = new RequestQueue(httpCache, network, builder.threadPoolSize, builder.delivery);
    // Starting here means every built instance already has live cache and network threads.
    mRequestQueue.start();
  }

  private OIO(@NonNull Builder builder) throws MalformedURLException {
    // The anonymous HurlStack passes each connection to oioHurlStack right after creating it,
    // before the request is sent.
    this(new BasicNetwork(
        new HurlStack(
            new UrlRewriterImpl(builder.dns, builder.dnsLookupTimeout),
            builder.sslSocketFactory) {
          @Override
          public HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection httpURLConnection = super.createConnection(url);
            if (builder.oioHurlStack != null) {
              builder.oioHurlStack.onProxyConnection(httpURLConnection);
            }
            return httpURLConnection;
          }
        }, new ByteArrayPool(1024 * 1024)), builder);
  }

  /**
  * 根据接口方法 过滤请求队列中的请求 并取消
  * @param clazz 请求接口的实例类型
  * @param methodName 请求接口的方法名
  * @param parameterTypes 请求接口方法中的参数类型
  * */
  public static RequestQueue.RequestFilter filter(Class<?> clazz, String methodName, Class ... parameterTypes) {
    // With a null class or empty method name no filter is made and null is returned, which
    // cancelAll ignores.
    if (clazz != null && !TextUtils.isEmpty(methodName)){
      return new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
          if (request == null || TextUtils.isEmpty(request.getUrl())) return false;
          Method method = null;
          try {
            // The method is looked up again for every queued request checked; a lookup failure is
            // printed and counts as no match.
            method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // The first POST or GET annotation found decides, by checking whether the request URL
            // contains its value; @GET("user/info") matches ".../api/user/info?id=1" and any other
            // URL containing that text.
            for (Annotation annotation : method.getDeclaredAnnotations()) {
              if (annotation instanceof POST) {
                return request.getUrl().contains(((POST) annotation).value());
              } else if (annotation instanceof GET){
                return request.getUrl().contains(((GET)annotation).value());
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (method != null){
              // Turns the accessibility flag back off after each check.
              method.setAccessible(false);
            }
          }
          return false;
        }
      };
    }
    return null;
  }

  /**
   * 按filter取消请求
   * */
  public void cancelAll(RequestQueue.RequestFilter filter) {
    if (mRequestQueue != null && filter != null) {
      mRequestQueue.cancelAll(filter);
    }
  }

  /**
   * 按tag取消请求
   * */
  public void cancelAll(Object tag) {
    if (mRequestQueue != null && tag != null) {
      mRequestQueue.cancelAll(tag);
    }
  }

  public <T> T create(final Class<T> service) {
    // The interface class itself becomes the tag, so cancelAll(Service.class) cancels every
    // request made through that proxy.
    return create(service, service);
  }

  /**
   * 创建interface的实现类
   * */
  public <T> T create(final Class<T> service, Object tag) {
    // Only a plain interface that extends no other interface is accepted; anything else throws
    // IllegalArgumentException before a proxy is made.
    if (!service.isInterface()) {
      throw new IllegalArgumentException("API declarations must be interfaces.");
    }
    if (service.getInterfaces().length > 0) {
      throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
    }
    // A null tag falls back to the interface class, the same as the one-argument create.
    Object requestTag = tag == null ? service : tag;

    return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
        (proxy, method, args) -> {
          // equals, hashCode and toString are answered from the proxy's identity and never make a
          // request; toString yields the interface name, "@" and the hex identity hash.
          if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
              case "equals":
                return proxy == args[0];
              case "hashCode":
                return System.identityHashCode(proxy);
              default:
                return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
          }
          // Each call builds a new HttpCall, so the interface method's return type must accept an
          // HttpCall or the proxy throws ClassCastException.
          return new HttpCall(
        mRequestQueue, requestTag, mRetryPolicy, loadServiceMethod(method), args, mResponseBodyChecker,
        mRewriteRequestBody, mRewriteResponseBody, mRewriteHeader);
        }
    );
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OIO oio = (OIO) o;
    return Objects.equals(mBaseUrl, oio.mBaseUrl);
  }

  public URL getBaseUrl() {
    return mBaseUrl;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mBaseUrl);
  }

  public ServiceMethod loadServiceMethod(Method method) {
    // Fast path: a lock-free read from the ConcurrentHashMap for methods already parsed.
    ServiceMethod result = serviceMethodCache.get(method);
    if (result != null) {
      return result;
    }
    // Checking again under the lock means each Method is turned into a ServiceMethod at most once
    // per instance, even when threads race.
    synchronized (serviceMethodCache) {
      result = serviceMethodCache.get(method);
      if (result == null) {
        result = new ServiceMethod(this, method);
        serviceMethodCache.put(method, result);
      }
    }
    return result;
  }

  public void stop() {
    if (mRequestQueue != null) {
      // Stops the queue's dispatcher threads; nothing in this class starts them again.
      mRequestQueue.stop();
    }
  }

  @Override
  public String toString() {
    return "OIO{" +
        "mBaseUrl=" + mBaseUrl +
        '}';
  }

  /**
   * Defaults set in the constructor are main-thread delivery, four threads and a 2 MiB cache;
   * other settings stay null or zero unless set, and baseUrl must parse as a URL or build throws
   * MalformedURLException.
   */
  public static final class Builder {

    private final Context context;
    private Dns dns;

    /**OIOHurlStack, 用于代理*/
    private OIOHurlStack oioHurlStack;

    /**mCacheFile*/
    private File cacheFile;

    /**mCacheSizeBytes*/
    private int cacheSizeBytes;

    /**线程数*/
    private int threadPoolSize;

    /**mResponseDelivery*/
    private ResponseDelivery delivery;

    /**dnsLookupTimeout*/
    private long dnsLookupTimeout;

    private SSLSocketFactory sslSocketFactory;

    /**
     * mBaseUrl
     */
    private String baseUrl;

    private RewriteRequestBody rewriteRequestBody;
    private RewriteResponseBody rewriteResponseBody;
    private RewriteHeader rewriteHeader;

    /**
     * 重试策略
     */
    private RetryPolicy retryPolicy;

    /**响应体Checker*/
    private ResponseBodyChecker responseBodyChecker;

    public Builder(Context context) {
      this.context = context;
      delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
      threadPoolSize = DEF_THREAD_POOL_SIZE;
      cacheSizeBytes = DEF_CACHE_SIZE_BYTES;
    }

    public Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    public OIO build() throws MalformedURLException {
      return new OIO(this);
    }
    /**自定义构建request请求的OIO*/
    public OIO build(@NonNull Network network) throws MalformedURLException {
      // With a supplied Network the dns, dnsLookupTimeout, sslSocketFactory and oioHurlStack
      // settings are not used.
      return new OIO(network, this);
    }

    public Builder cache(File cacheFile, int cacheSizeBytes) {
      // A null cacheFile still falls back to the default directory under the context cache dir,
      // but the size is replaced either way.
      this.cacheFile = cacheFile;
      this.cacheSizeBytes = cacheSizeBytes;
      return this;
    }

    /**DNS解析*/
    public Builder dns(Dns dns) {
      this.dns = dns;
      return this;
    }

    public Builder oioHurlStack(OIOHurlStack oioHurlStack) {
      this.oioHurlStack = oioHurlStack;
      return this;
    }

    public Builder responseBodyChecker(ResponseBodyChecker responseBodyChecker) {
      this.responseBodyChecker = responseBodyChecker;
      return this;
    }

    /**更改Delivery*/
    public Builder responseDelivery(ResponseDelivery delivery) {
      this.delivery = delivery;
      return this;
    }
    public Builder retryPolicy(RetryPolicy retryPolicy) {
      this.retryPolicy = retryPolicy;
      return this;
    }
    public Builder rewriteHeader(RewriteHeader rewriteHeader) {
      this.rewriteHeader = rewriteHeader;
      return this;
    }
    /**更改请求*/
    public Builder rewriteRequestBody(RewriteRequestBody rewriteRequestBody) {
      this.rewriteRequestBody = rewriteRequestBody;
      return this;
    }
    /**更改响应*/
    public Builder rewriteResponseBody(RewriteResponseBody rewriteResponseBody) {
      this.rewriteResponseBody = rewriteResponseBody;
      return this;
    }
    public Builder setDnsLookupTimeout(long dnsLookupTimeout) {
      this.dnsLookupTimeout = dnsLookupTimeout;
      return this;
    }

    public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
      this.sslSocketFactory = sslSocketFactory;
      return this;
    }
    public Builder threadPoolSize(int threadPoolSize) {
      // Passed unchanged to RequestQueue as its network thread count.
      this.threadPoolSize = threadPoolSize;
      return this;
    }
  }
}
