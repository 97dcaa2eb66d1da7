/*
 * The one-argument execute fixes both charsets to UTF-8 and delegates to the three-argument form.
 * That form maps the content type to a MIME type, posts the body with 30 s connect and 60 s socket
 * timeouts, and returns the status and body text for any status. A new client is created and
 * closed on each call, so connections are not reused between calls, and a transport failure
 * becomes an IllegalStateException naming the URL.
 */
package com.bririren.epbqrpay.jlpay.utl;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Posts the request body with Apache HttpClient; HTTPS uses the JVM's default trust.
 */
public class HttpClientService implements IHttpService {

    @Override
    public HttpResult execute(HttpRequestModel httpParams) {
        return execute(httpParams, "UTF-8", "UTF-8");
    }

    @Override
    public HttpResult execute(HttpRequestModel httpRequestParams, String signCharset, String charset) {
        // JSON gives application/json and XML gives application/xml; any other value, null
        // included, gives text/plain.
        String mimeType = httpRequestParams.getContextType() == HttpRequestContextType.JSON ? "application/json"
                : httpRequestParams.getContextType() == HttpRequestContextType.XML ? "application/xml" : "text/plain";
        HttpPost post = new HttpPost(httpRequestParams.getUrl());
        post.setConfig(RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(60000).build());
        // signCharset both encodes the body and is named in its Content-Type.
        post.setEntity(new StringEntity(httpRequestParams.getRequestParams(), ContentType.create(mimeType, signCharset)));
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // EntityUtils uses the charset named by the answer when there is one and falls back to
            // charset otherwise.
            return new HttpResult(response.getStatusLine().getStatusCode(), EntityUtils.toString(response.getEntity(), charset));
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to call " + httpRequestParams.getUrl(), ex);
        }
    }
}
