/*
 * Builds a multipart/form-data request body in memory for a GsonRequest whose body is a map of
 * named DataPart entries. getByteByMultipart writes the text parameters from getParams first, then
 * one file part per map entry, and ends with the closing delimiter. Every part and the closing
 * line take their delimiter from getBoundary, so it must return the same string for the whole
 * body.
 */
package com.fenretix.volley.oio;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * R is the parsed response type; the part map goes to the superclass as the request body and is
 * also kept here for building the bytes.
 */
public abstract class MultipartRequest<R> extends GsonRequest<R, Map<String, DataPart>> {

  /**
   * Read only in getByteByMultipart; may be null, which yields a body with text parts and the
   * closing delimiter only.
   */
  private final Map<String, DataPart> mPartMap;

  public MultipartRequest(
      Class<? extends Annotation> method,
      int httpMethod,
      @NonNull String baseUrl,
      Map<String, DataPart> mPartMap,
      Type responseType,
      ResponseBodyChecker responseBodyChecker,
      RewriteRequestBody rewriteRequestBody,
      RewriteResponseBody rewriteResponseBody,
      RewriteHeader rewriteHeader
  ) {
    super(method, httpMethod, baseUrl, mPartMap, responseType, responseBodyChecker,
        rewriteRequestBody, rewriteResponseBody, rewriteHeader);
    this.mPartMap = mPartMap;
  }

  @SuppressWarnings("DuplicatedCode")
  public String getBoundary() {
    // The returned string is written verbatim after "--" in every part header and in the closing
    // line, so it must not occur inside any part content.
    return null;
  }

  @SuppressWarnings("DuplicatedCode")
  private static final int MAX_BYTE_SIZE = (1024 * 1024);

  @SuppressWarnings("DuplicatedCode")
  private void buildDataPart(DataOutputStream dataOutputStream, DataPart dataFile, String inputName)
      throws IOException {
    // Each file part is a delimiter line, a Content-Disposition line with field name and filename,
    // an optional Content-Type line, a blank line, the raw bytes and a CRLF.
    dataOutputStream.writeBytes("--" + getBoundary() + "\r\n");
    dataOutputStream.writeBytes(
        "Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\""
            + dataFile.getFileName() + "\"\r\n");
    // A null or whitespace-only type leaves out the Content-Type line entirely.
    if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
      dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + "\r\n");
    }
    dataOutputStream.writeBytes("\r\n");

    ByteArrayInputStream input = new ByteArrayInputStream(dataFile.getContent());
    // For 1.5 MiB of content the first pass reads 1048576 bytes, the second 524288; after that
    // available() is 0, a zero-length read returns 0 and the loop ends.
    int bytesAvailable = Math.min(input.available(), MAX_BYTE_SIZE);
    byte[] buffer = new byte[bytesAvailable];

    int bytesRead = input.read(buffer, 0, bytesAvailable);
    while (bytesRead > 0) {
      dataOutputStream.write(buffer, 0, bytesAvailable);
      bytesAvailable = Math.min(input.available(), MAX_BYTE_SIZE);
      bytesRead = input.read(buffer, 0, bytesAvailable);
    }
    // The CRLF ends the content so the next delimiter starts on its own line; empty content still
    // gets headers and this CRLF.
    dataOutputStream.writeBytes("\r\n");
  }

  @SuppressWarnings("DuplicatedCode")
  private void buildTextPart(DataOutputStream dataOutputStream, String parameterName,
      String parameterValue) throws IOException {
    dataOutputStream.writeBytes("--" + getBoundary() + "\r\n");
    dataOutputStream.writeBytes(
        "Content-Disposition: form-data; name=\"" + parameterName + "\"\r\n");
    dataOutputStream.writeBytes("\r\n");
    // Header lines go through writeBytes, which keeps only the low eight bits of each char, while
    // the value itself is encoded with getParamsEncoding.
    dataOutputStream.write((parameterValue + "\r\n").getBytes(getParamsEncoding()));
  }

  @SuppressWarnings("DuplicatedCode")
  private void dataParse(DataOutputStream dataOutputStream, Map<String, DataPart> dataMap)
      throws IOException {
    // Parts are written in the map's iteration order, which the LinkedHashMap copy in
    // getByteByMultipart preserves.
    for (Map.Entry<String, DataPart> entry : dataMap.entrySet()) {
      buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());
    }
  }

  @SuppressWarnings("DuplicatedCode")
  private void textParse(DataOutputStream dataOutputStream, Map<String, String> params,
      String encoding) throws IOException {
    // Values are encoded with the params encoding; this catch wraps an
    // UnsupportedEncodingException in a RuntimeException.
    try {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        buildTextPart(dataOutputStream, entry.getKey(), entry.getValue());
      }
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException("Encoding not supported: " + encoding, uee);
    }
  }

  @SuppressWarnings("DuplicatedCode")
  @Override
  public byte[] getByteByMultipart() throws Exception {
    ByteArrayOutputStream byteArrayOutputStream = null;
    DataOutputStream dataOutputStream = null;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      dataOutputStream = new DataOutputStream(byteArrayOutputStream);
      Map<String, String> params = getParams();
      // No text parts at all when getParams returns null or an empty map.
      if (params != null && params.size() > 0) {
        textParse(dataOutputStream, params, getParamsEncoding());
      }
      // Copying into a LinkedHashMap keeps mPartMap's order and lets a null map count as empty.
      Map<String, DataPart> data = new LinkedHashMap<>();
      if (mPartMap != null) {
        data.putAll(mPartMap);
      }
      if (data.size() > 0) {
        dataParse(dataOutputStream, data);
      }
      dataOutputStream.writeBytes("--" + getBoundary() + "--" + "\r\n");
      return byteArrayOutputStream.toByteArray();
    } catch (IOException | AuthFailureError e) {
      e.printStackTrace();
      return null;
    } finally {
      // The result was already copied by toByteArray, so closing here does not affect the returned
      // array.
      if (dataOutputStream != null) {
        dataOutputStream.close();
      }
      if (byteArrayOutputStream != null) {
        byteArrayOutputStream.close();
      }
    }
  }
}
