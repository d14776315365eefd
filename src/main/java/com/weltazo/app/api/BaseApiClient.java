package com.weltazo.app.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbera.api.error.ApiError;
import com.renbera.http.HttpClientManager;
import com.renbera.util.DeviceInfo;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.weltazo.app.base.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the requests ApiClient builds and reads their answers. An API call is a form POST whose
 * answer is the envelope {"code":0,"message":"...","data":...}: code 0 gives data as the asked
 * type, any other code an ApiError with the server's message and code. A network failure, an HTTP
 * status other than 200 or an unreadable answer gives an ApiError with code -1.
 * <p>
 * The last argument of every helper says whether the answer may come from a cache. ApiClient
 * always passes false, so each of its calls goes to the server.
 */
public class BaseApiClient {

  /**
   * Error code of a failure that got no answer from the server.
   */
  public static final int NETWORK_ERROR = -1;

  /**
   * Index of the local environment in ConfigFragment.environmentNames.
   */
  private static final int LOCAL_ENVIRONMENT = 3;

  private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

  private static final String FILE_KEY_SUFFIX = ".File";

  /**
   * Posts params and returns data as cls. With a null cls the answer's data is not read and a
   * successful call returns Boolean.TRUE.
   */
  @SuppressWarnings("unchecked")
  protected static <T> T requestObject(String url, Map<String, String> params, Class<T> cls,
                                       boolean cacheable) throws ApiError {
    Object data = post(url, params, cacheable);
    if (cls == null) {
      return (T) Boolean.TRUE;
    }
    return convert(data, cls);
  }

  /**
   * Like requestObject, for a generic type such as Page&lt;Loan&gt;.
   */
  protected static Object requestByType(String url, Map<String, String> params, Type type,
                                        boolean cacheable) throws ApiError {
    Object data = post(url, params, cacheable);
    return convert(data, type);
  }

  /**
   * Posts params and returns data, a JSON array, as a list of cls.
   */
  protected static <T> List<T> requestList(String url, Map<String, String> params, Class<T> cls,
                                           boolean cacheable) throws ApiError {
    Object data = post(url, params, cacheable);
    if (data == null) {
      return null;
    }
    try {
      return JSON.parseArray(JSON.toJSONString(data), cls);
    } catch (RuntimeException e) {
      throw unreadable();
    }
  }

  /**
   * Gets url and reads the whole answer, which has no envelope, as cls. Used for the CMS files
   * and the update check. Non-null params are added to the query.
   */
  protected static <T> T fetchObject(String url, Map<String, String> params, Class<T> cls,
                                     boolean cacheable) throws ApiError {
    Request request = newRequest(withQuery(url, params), cacheable).get().build();
    String body = execute(request);
    try {
      return JSON.parseObject(body, cls);
    } catch (RuntimeException e) {
      throw unreadable();
    }
  }

  /**
   * Posts params as multipart/form-data. The value of a key ending in ".File" is the path of a
   * file that is sent as that part; other values are sent as text. The answer is read as in
   * requestObject.
   */
  @SuppressWarnings("unchecked")
  protected static <T> T uploadObject(String url, Map<String, String> params, Class<T> cls,
                                      boolean cacheable) throws ApiError {
    MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
    for (Map.Entry<String, String> entry : withSession(params).entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      if (value == null) {
        continue;
      }
      if (key.endsWith(FILE_KEY_SUFFIX)) {
        File file = new File(value);
        if (!file.isFile()) {
          throw new ApiError("找不到要上传的文件", NETWORK_ERROR);
        }
        body.addFormDataPart(key, file.getName(), RequestBody.create(FILE_TYPE, file));
      } else {
        body.addFormDataPart(key, value);
      }
    }
    Request request = newRequest(url, cacheable).post(body.build()).build();
    Object data = readEnvelope(execute(request));
    if (cls == null) {
      return (T) Boolean.TRUE;
    }
    return convert(data, cls);
  }

  private static Object post(String url, Map<String, String> params, boolean cacheable)
          throws ApiError {
    FormEncodingBuilder form = new FormEncodingBuilder();
    for (Map.Entry<String, String> entry : withSession(params).entrySet()) {
      if (entry.getValue() != null) {
        form.add(entry.getKey(), entry.getValue());
      }
    }
    Request request = newRequest(url, cacheable).post(form.build()).build();
    return readEnvelope(execute(request));
  }

  /**
   * A copy of params with the user id ("ui"), device id ("di") and session token ("token") added
   * where params lacks them. A null token stays null and so is left out of the request.
   */
  private static Map<String, String> withSession(Map<String, String> params) {
    Map<String, String> all = new TreeMap<String, String>();
    if (params != null) {
      all.putAll(params);
    }
    if (!all.containsKey("ui")) {
      all.put("ui", AppConfig.getUserId() + "");
    }
    if (!all.containsKey("di")) {
      all.put("di", DeviceInfo.getDeviceId());
    }
    if (!all.containsKey("token")) {
      all.put("token", AppConfig.getToken());
    }
    return all;
  }

  private static Request.Builder newRequest(String url, boolean cacheable) throws ApiError {
    Request.Builder builder = new Request.Builder();
    try {
      builder.url(toLocalHost(url));
    } catch (IllegalArgumentException e) {
      throw new ApiError("请求地址无效", NETWORK_ERROR);
    }
    if (!cacheable) {
      builder.cacheControl(CacheControl.FORCE_NETWORK);
    }
    return builder;
  }

  /**
   * In a non-release run with the local environment selected, a URL of another host (the fixed
   * update-check URL) is sent to the API host, its path kept.
   */
  private static String toLocalHost(String url) {
    if (AppConfig.ApiUrls.isRelease || AppConfig.getDevModel() != LOCAL_ENVIRONMENT) {
      return url;
    }
    HttpUrl target = HttpUrl.parse(url);
    HttpUrl api = HttpUrl.parse(AppConfig.ApiUrls.getApiBaseUrl());
    if (target == null || api == null
            || (target.host().equals(api.host()) && target.port() == api.port())) {
      return url;
    }
    return target.newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()
            .toString();
  }

  private static String withQuery(String url, Map<String, String> params) throws ApiError {
    if (params == null || params.isEmpty()) {
      return url;
    }
    StringBuilder query = new StringBuilder(url);
    char separator = url.indexOf('?') < 0 ? '?' : '&';
    try {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        if (entry.getValue() == null) {
          continue;
        }
        query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        separator = '&';
      }
    } catch (UnsupportedEncodingException e) {
      throw new ApiError("请求地址无效", NETWORK_ERROR);
    }
    return query.toString();
  }

  /**
   * Runs the request and returns the body of a 200 answer.
   */
  private static String execute(Request request) throws ApiError {
    Response response;
    try {
      response = HttpClientManager.getInstance().getClient().newCall(request).execute();
    } catch (IOException e) {
      throw new ApiError("网络连接失败，请检查网络", NETWORK_ERROR);
    }
    try {
      if (response.code() != 200) {
        response.body().close();
        throw new ApiError("服务器繁忙，请稍后再试（" + response.code() + "）", NETWORK_ERROR);
      }
      return response.body().string();
    } catch (IOException e) {
      throw new ApiError("网络连接失败，请检查网络", NETWORK_ERROR);
    }
  }

  /**
   * Returns the data of a code 0 envelope, or throws the server's message and code.
   */
  private static Object readEnvelope(String body) throws ApiError {
    JSONObject envelope;
    try {
      envelope = JSON.parseObject(body);
    } catch (RuntimeException e) {
      throw unreadable();
    }
    if (envelope == null || !envelope.containsKey("code")) {
      throw unreadable();
    }
    int code = envelope.getIntValue("code");
    if (code != 0) {
      throw new ApiError(envelope.getString("message"), code);
    }
    return envelope.get("data");
  }

  private static <T> T convert(Object data, Type type) throws ApiError {
    if (data == null) {
      return null;
    }
    try {
      return JSON.parseObject(JSON.toJSONString(data), type);
    } catch (RuntimeException e) {
      throw unreadable();
    }
  }

  private static ApiError unreadable() {
    return new ApiError("数据解析失败", NETWORK_ERROR);
  }
}
