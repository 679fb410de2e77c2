package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HTTP 请求封装工具类，基于 HttpURLConnection 实现表单提交、文件上传等操作。
 * 支持普通表单提交和 multipart 文件上传。
 */
public class HttpUtil {

  /** 空字符串常量 */
  public static final String PRIMARY_EMPTY = "";
  public static final String SECONDARY_EMPTY = "";

  private static final String PRIVATE_EMPTY = "";
  private static final String METHOD_GET = "GET";
  private static final String BLANK_EMPTY = "";

  /** 默认连接 / 读取超时时间（毫秒） */
  private static final int TIMEOUT_MILLIS = 30000;

  /**
   * 读取输入流内容并转换为字符串
   *
   * @param inputStream 输入流
   * @param charset     字符编码
   * @return 读取到的字符串内容
   * @throws IOException IO 异常
   */
  private static String readStream(InputStream inputStream, String charset) throws IOException {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
      StringWriter writer = new StringWriter();
      char[] buffer = new char[256];
      int bytesRead;
      while ((bytesRead = reader.read(buffer)) > 0) {
        writer.write(buffer, 0, bytesRead);
      }
      return writer.toString();
    } finally {
      // 确保输入流被关闭，防止资源泄漏
      if (inputStream != null) {
        inputStream.close();
      }
    }
  }

  /**
   * 从 Content-Type 头中解析字符编码
   *
   * @param contentType Content-Type 请求头的值
   * @return 解析出的字符编码，未解析到时返回默认值
   */
  private static String parseCharset(String contentType) {
    if (!TextUtils.isEmpty(contentType)) {
      String[] params = contentType.split(StringDecoder.decode("").intern());
      for (String param : params) {
        param = param.trim();
        if (param.startsWith(StringDecoder.decode("").intern())) {
          String[] parts = param.split(StringDecoder.decode("").intern(), 2);
          if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
            return parts[1].trim();
          }
          break;
        }
      }
    }
    return StringDecoder.decode("").intern();
  }

  /**
   * 将参数 Map 编码为 URL 查询字符串
   *
   * @param parameters 参数键值对
   * @param charset    字符编码
   * @return 拼接好的查询字符串，参数为空时返回 null
   * @throws UnsupportedEncodingException 不支持的编码异常
   */
  private static String buildQuery(Map<String, String> parameters, String charset)
      throws UnsupportedEncodingException {
    if (parameters != null && !parameters.isEmpty()) {
      // 未指定编码时使用默认编码
      String encoding = TextUtils.isEmpty(charset) ? StringDecoder.decode("").intern() : charset;

      StringBuilder builder = new StringBuilder();
      boolean isFirst = true;
      Set<Map.Entry<String, String>> entries = parameters.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        String paramName = entry.getKey();
        String paramValue = entry.getValue();

        // 跳过空参数
        if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
          if (!isFirst) {
            builder.append(StringDecoder.decode("").intern());
          } else {
            isFirst = false;
          }
          builder.append(paramName).append(StringDecoder.decode("").intern())
              .append(URLEncoder.encode(paramValue, encoding));
        }
      }
      return builder.toString();
    }
    return null;
  }

  /**
   * 创建并配置 HttpURLConnection
   *
   * @param url         目标 URL
   * @param method      请求方法
   * @param contentType 内容类型
   * @return 配置好的 HttpURLConnection 实例
   * @throws IOException IO 异常
   */
  private static HttpURLConnection openConnection(URL url, String method, String contentType)
      throws IOException {
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setRequestMethod(method);
    conn.setDoInput(true);
    conn.setDoOutput(true);
    conn.setConnectTimeout(TIMEOUT_MILLIS);
    conn.setReadTimeout(TIMEOUT_MILLIS);
    conn.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    conn.setRequestProperty(StringDecoder.decode("").intern(), contentType);
    String hostAndPort = url.getHost() + StringDecoder.decode("").intern()
        + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
    conn.setRequestProperty(StringDecoder.decode("").intern(), hostAndPort);
    return conn;
  }

  /**
   * 构建完整的请求 URL（将查询字符串拼接到原始 URL 上）
   *
   * @param baseUrlStr  基础 URL
   * @param queryString 查询字符串
   * @return 构建好的 URL 对象
   * @throws MalformedURLException 非法的 URL 格式
   */
  private static URL buildUrl(String baseUrlStr, String queryString) throws MalformedURLException {
    URL originalUrl = new URL(baseUrlStr);

    // 如果没有查询字符串，直接返回原始 URL
    if (TextUtils.isEmpty(queryString)) {
      return originalUrl;
    }

    String separator;
    String baseQuery;
    // 根据原始 URL 是否已包含查询参数选择分隔符
    if (TextUtils.isEmpty(originalUrl.getQuery())) {
      separator = StringDecoder.decode("").intern();
      if (!baseUrlStr.endsWith(separator)) {
        baseQuery = baseUrlStr + separator + queryString;
      } else {
        baseQuery = baseUrlStr + queryString;
      }
    } else {
      separator = StringDecoder.decode("").intern();
      if (!baseUrlStr.endsWith(separator)) {
        baseQuery = baseUrlStr + separator + queryString;
      } else {
        baseQuery = baseUrlStr + queryString;
      }
    }
    return new URL(baseQuery);
  }

  private static URL buildUrl(String baseUrl, Map<String, String> parameters, String charset)
      throws IOException {
    return buildUrl(baseUrl, buildQuery(parameters, charset));
  }

  /**
   * 从输入流中读取所有字节数据
   *
   * @param inputStream 输入流
   * @return 读取到的字节数组，失败返回 null
   */
  private static byte[] readBytes(InputStream inputStream) {
    BufferedInputStream bufferedInputStream = null;
    try {
      bufferedInputStream = new BufferedInputStream(inputStream);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
      byte[] bytes = new byte[1024];
      for (int readCount; (readCount = bufferedInputStream.read(bytes)) != -1; ) {
        outputStream.write(bytes, 0, readCount);
      }

      return outputStream.toByteArray();
    } catch (Exception e) {
      return null;
    } finally {
      // 确保缓冲输入流被关闭
      if (bufferedInputStream != null) {
        try {
          bufferedInputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * 将表单字段名和值编码为字节数组
   *
   * @param name    字段名
   * @param value   字段值
   * @param charset 字符编码
   * @return 编码后的字节数组
   * @throws UnsupportedEncodingException 不支持的编码异常
   */
  private static byte[] encodeBytes(String name, String value, String charset)
      throws UnsupportedEncodingException {
    String encoded = StringDecoder.decode("").intern() + name + StringDecoder.decode("").intern() + value;
    return encoded.getBytes(charset);
  }

  /**
   * 发送原始请求体数据并返回响应字节数据
   *
   * @param url         目标 URL
   * @param contentType 内容类型
   * @param data        请求体字节数据
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] postRaw(String url, String contentType, byte[] data,
                                int connectTimeout, int readTimeout) throws IOException {
    HttpURLConnection conn = null;
    OutputStream outputStream = null;
    try {
      URL targetUrl = new URL(url);
      conn = openConnection(targetUrl, StringDecoder.decode("").intern(), contentType);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);

      // 写入请求体数据
      outputStream = conn.getOutputStream();
      outputStream.write(data);

      // 读取响应
      return readResponse(conn);
    } finally {
      // 确保输出流和连接被关闭
      if (outputStream != null) {
        outputStream.close();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * 以默认编码提交表单参数
   *
   * @param url        目标 URL
   * @param parameters 请求参数
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] getWithParams(String url, Map<String, String> parameters, int connectTimeout,
                                      int readTimeout) throws IOException {
    String charset = StringDecoder.decode("").intern();
    return postForm(url, parameters, charset, connectTimeout, readTimeout);
  }

  /**
   * 发送请求（参数拼接到 URL）并返回响应字节数据
   *
   * @param url        目标 URL
   * @param parameters 请求参数
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @param charset    字符编码
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] requestBytes(String url, Map<String, String> parameters,
                                     int connectTimeout, int readTimeout, String charset)
      throws IOException {
    HttpURLConnection conn = createConnection(url, parameters, connectTimeout, readTimeout, charset);
    try {
      return readResponse(conn);
    } catch (Exception e) {
      throw e;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * 发送表单数据
   *
   * @param url        目标 URL
   * @param parameters 表单参数
   * @param charset    字符编码
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] postForm(String url, Map<String, String> parameters, String charset,
                                 int connectTimeout, int readTimeout)
      throws IOException {
    // 构建 Content-Type
    StringBuilder contentTypeBuilder = new StringBuilder(StringDecoder.decode("").intern());
    contentTypeBuilder.append(charset);
    String contentType = contentTypeBuilder.toString();

    // 编码表单数据
    byte[] formData = new byte[0];
    String formStr = buildQuery(parameters, charset);
    if (formStr != null) {
      formData = formStr.getBytes(charset);
    }

    return postRaw(url, contentType, formData, connectTimeout, readTimeout);
  }

  /**
   * 发送 multipart 数据（带文件上传）
   * 如果文件为空则降级为普通表单提交
   *
   * @param url        目标 URL
   * @param parameters 表单参数
   * @param files      文件映射 Map（key 为字段名）
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] postMultipart(String url, Map<String, String> parameters,
                                      Map<String, MediaFile> files, int connectTimeout,
                                      int readTimeout) throws IOException {
    // 文件为空时降级为普通表单提交
    if (files == null || files.isEmpty()) {
      return postForm(url, parameters, StringDecoder.decode("").intern(), connectTimeout, readTimeout);
    }
    String charset = StringDecoder.decode("").intern();
    return postMultipart(url, parameters, files, charset, connectTimeout, readTimeout);
  }

  /**
   * 发送 multipart 数据（带文件上传）
   * 构建 multipart 请求体，包括边界分隔符、表单字段和文件数据
   *
   * @param url        目标 URL
   * @param parameters 表单参数
   * @param files      文件映射 Map
   * @param charset    字符编码
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] postMultipart(String url, Map<String, String> parameters,
                                      Map<String, MediaFile> files, String charset,
                                      int connectTimeout, int readTimeout) throws IOException {
    // 分隔线前缀
    String boundaryPrefix = StringDecoder.decode("").intern();
    // 使用当前时间戳作为分隔符边界
    String boundary = PRIVATE_EMPTY + System.currentTimeMillis();

    HttpURLConnection conn = null;
    OutputStream outputStream = null;
    try {
      // 构建包含边界信息的 Content-Type
      StringBuilder contentTypeBuilder = new StringBuilder(StringDecoder.decode("").intern());
      contentTypeBuilder.append(charset);
      contentTypeBuilder.append(StringDecoder.decode("").intern());
      contentTypeBuilder.append(boundary);
      String contentType = contentTypeBuilder.toString();

      // 打开连接
      URL targetUrl = new URL(url);
      conn = openConnection(targetUrl, StringDecoder.decode("").intern(), contentType);
      conn.setConnectTimeout(connectTimeout);
      conn.setReadTimeout(readTimeout);

      outputStream = conn.getOutputStream();

      // 每个字段前写入的分隔线
      StringBuilder boundaryLine = new StringBuilder(boundaryPrefix);
      boundaryLine.append(boundary).append(StringDecoder.decode("").intern());
      byte[] boundaryBytes = boundaryLine.toString().getBytes(charset);

      // 遍历表单参数，写入文本字段
      for (Map.Entry<String, String> entry : parameters.entrySet()) {
        String paramName = entry.getKey();
        String paramValue = entry.getValue();

        byte[] valueBytes = (StringDecoder.decode("").intern() + paramName + StringDecoder.decode("").intern() + paramValue)
            .getBytes(charset);

        outputStream.write(boundaryBytes);
        outputStream.write(valueBytes);
      }

      // 遍历文件，写入文件数据
      for (Iterator<Map.Entry<String, MediaFile>> fileEntryIterator = files.entrySet()
          .iterator(); fileEntryIterator.hasNext(); ) {
        Map.Entry<String, MediaFile> fileEntry = fileEntryIterator.next();
        MediaFile mediaFile = fileEntry.getValue();
        String fieldName = fileEntry.getKey();

        // 如果文件名为空，尝试从文件对象获取
        if (mediaFile.name == null) {
          if (mediaFile.file != null && mediaFile.file.exists()) {
            mediaFile.name = mediaFile.file.getName();
          }
        }
        String fileName = mediaFile.name;

        // 如果 MIME 类型为空，根据文件内容推断
        if (mediaFile.mimeType == null) {
          byte[] fileBytes = mediaFile.readBytes();
          // 通过文件魔数判断文件类型
          String bmpMagic = StringDecoder.decode("").intern();
          String pngMagic = StringDecoder.decode("").intern();
          String gifMagic = StringDecoder.decode("").intern();
          String jpegMagic = StringDecoder.decode("").intern();

          String detectedMagic = null;
          if (fileBytes != null && fileBytes.length >= 10) {
            if (fileBytes[0] == 0x47 && fileBytes[1] == 0x49 && fileBytes[2] == 0x46) {
              // GIF 文件魔数
              detectedMagic = gifMagic;
            } else if (fileBytes[1] == 0x50 && fileBytes[2] == 0x4E && fileBytes[3] == 0x47) {
              // PNG 文件魔数
              detectedMagic = pngMagic;
            } else if (fileBytes[6] == 0x4A && fileBytes[7] == 0x46 && fileBytes[8] == 0x49
                && fileBytes[9] == 0x46) {
              // JPEG 文件魔数
              detectedMagic = jpegMagic;
            } else if (fileBytes[0] == 0x42 && fileBytes[1] == 0x4D) {
              // BMP 文件魔数
              detectedMagic = bmpMagic;
            }
          }

          // 根据文件魔数确定 MIME 类型
          String mimeType;
          if (jpegMagic.equals(detectedMagic)) {
            mimeType = StringDecoder.decode("").intern();
          } else if (gifMagic.equals(detectedMagic)) {
            mimeType = StringDecoder.decode("").intern();
          } else if (pngMagic.equals(detectedMagic)) {
            mimeType = StringDecoder.decode("").intern();
          } else if (bmpMagic.equals(detectedMagic)) {
            mimeType = StringDecoder.decode("").intern();
          } else {
            mimeType = StringDecoder.decode("").intern();
          }
          mediaFile.mimeType = mimeType;
        }

        String mimeType = mediaFile.mimeType;

        // 写入文件字段的头部信息
        StringBuilder fileHeaderBuilder = new StringBuilder();
        fileHeaderBuilder.append(StringDecoder.decode("").intern())
            .append(StringDecoder.decode("").intern()).append(StringDecoder.decode("").intern());
        String filenameSection = TextUtils.isEmpty(fileName) ? StringDecoder.decode("").intern() : fileName;
        fileHeaderBuilder.append(filenameSection)
            .append(StringDecoder.decode("").intern())
            .append(mimeType)
            .append(StringDecoder.decode("").intern());

        byte[] fileHeaderBytes = fileHeaderBuilder.toString().getBytes(charset);
        outputStream.write(boundaryBytes);
        outputStream.write(fileHeaderBytes);

        // 写入文件内容
        byte[] fileBytes = mediaFile.readBytes();
        if (fileBytes != null) {
          outputStream.write(fileBytes);
        }
      }

      // 写入结束边界
      StringBuilder endBoundaryBuilder = new StringBuilder(boundaryPrefix);
      endBoundaryBuilder.append(boundary).append(StringDecoder.decode("").intern());
      byte[] endBoundaryBytes = endBoundaryBuilder.toString().getBytes(charset);
      outputStream.write(endBoundaryBytes);

      // 读取响应
      return readResponse(conn);
    } finally {
      if (outputStream != null) {
        outputStream.close();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * 发送字节数据
   *
   * @param url       目标 URL
   * @param postData  请求体字节数据
   * @return 响应数据字节数组
   */
  public static byte[] sendBytes(String url, byte[] postData) {
    String mimeType = StringDecoder.decode("").intern();
    int defaultConnTimeout = 10000;
    int defaultReadTimeout = 10000;
    try {
      return postRaw(url, mimeType, postData, defaultConnTimeout, defaultReadTimeout);
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  /**
   * 读取 HTTP 响应内容（自动判断读取成功流还是错误流）
   *
   * @param conn HttpURLConnection 实例
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] readResponse(HttpURLConnection conn) throws IOException {
    try {
      if (conn.getErrorStream() == null) {
        // 正常响应，读取输入流
        return readBytes(conn.getInputStream());
      } else {
        // 错误响应，将错误信息转为字节返回
        return readErrorResponse(conn).getBytes();
      }
    } catch (Throwable th) {
      throw th;
    }
  }

  /**
   * 读取错误响应内容（根据 Content-Type 解析字符编码）
   *
   * @param conn HttpURLConnection 实例
   * @return 错误响应内容字符串
   * @throws IOException IO 异常
   */
  private static String readErrorResponse(HttpURLConnection conn) throws IOException {
    String contentType = conn.getContentType();
    String charset = parseCharset(contentType);
    String errorText = readStream(conn.getErrorStream(), charset);

    if (TextUtils.isEmpty(errorText)) {
      throw new IOException(conn.getResponseCode() + StringDecoder.decode("").intern() + conn.getResponseMessage());
    }
    return errorText;
  }

  /**
   * 创建并配置 HttpURLConnection（参数拼接到 URL）
   *
   * @param url        目标 URL
   * @param parameters 请求参数
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @param charset    字符编码
   * @return 配置好的 HttpURLConnection 实例
   * @throws IOException IO 异常
   */
  private static HttpURLConnection createConnection(String url, Map<String, String> parameters,
                                                    int connectTimeout, int readTimeout,
                                                    String charset) throws IOException {
    URL targetUrl = buildUrl(url, buildQuery(parameters, charset));

    StringBuilder contentTypeBuilder = new StringBuilder(StringDecoder.decode("").intern());
    contentTypeBuilder.append(charset);
    String contentType = contentTypeBuilder.toString();

    HttpURLConnection conn = openConnection(targetUrl, StringDecoder.decode("").intern(), contentType);
    conn.setConnectTimeout(connectTimeout);
    conn.setReadTimeout(readTimeout);

    return conn;
  }

  /**
   * 将文件名编码为 multipart 的文件块头部字节数据
   *
   * @param sectionName 块名称（字段名）
   * @param fileName    文件名
   * @param charset     字符编码
   * @return 编码后的字节数组
   * @throws UnsupportedEncodingException 不支持的编码异常
   */
  private static byte[] encodeMultipartHeader(String sectionName, String fileName, String charset)
      throws UnsupportedEncodingException {
    StringBuilder builder = new StringBuilder();
    builder.append(StringDecoder.decode("").intern())
        .append(StringDecoder.decode("").intern())
        .append(StringDecoder.decode("").intern());

    // 如果没有字段名，使用默认名称
    String section = TextUtils.isEmpty(sectionName) ? StringDecoder.decode("").intern() : sectionName;
    builder.append(section)
        .append(StringDecoder.decode("").intern())
        .append(fileName)
        .append(StringDecoder.decode("").intern());

    return builder.toString().getBytes(charset);
  }

  /**
   * 以默认编码发送请求（参数拼接到 URL）
   *
   * @param url        目标 URL
   * @param parameters 请求参数
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] get(String url, Map<String, String> parameters, int connectTimeout,
                            int readTimeout) throws IOException {
    String charset = StringDecoder.decode("").intern();
    return requestBytes(url, parameters, connectTimeout, readTimeout, charset);
  }

  /**
   * 发送请求并获取响应数据
   *
   * @param url        目标 URL
   * @param parameters 请求参数
   * @param connectTimeout 连接超时时间（毫秒）
   * @param readTimeout    读取超时时间（毫秒）
   * @return 响应数据字节数组
   * @throws IOException IO 异常
   */
  private static byte[] fetch(String url, Map<String, String> parameters, int connectTimeout,
                              int readTimeout) throws IOException {
    String charset = StringDecoder.decode("").intern();
    HttpURLConnection conn = createConnection(url, parameters, connectTimeout, readTimeout, charset);
    try {
      return readResponse(conn);
    } catch (Exception e) {
      throw e;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * 不声明受检异常地重新抛出异常
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
