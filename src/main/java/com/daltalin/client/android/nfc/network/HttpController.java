/*
 * Wraps Apache HttpClient calls for an Android client: each constructor normalizes a URL, stores
 * an optional string body or form map, and checks once whether the mobile connection needs a WAP
 * proxy. Each public request method other than getPostResponse first checks connectivity through
 * NetWorkUtils, builds a fresh DefaultHttpClient, mostly routes it through addCmwapProxy, usually
 * asks for gzip, and runs a GET or POST. Status 200 responses are unpacked by gzip-aware code into
 * a String, InputStream or Drawable, while other statuses are often read and logged by
 * handleWrongResponse. Methods differ in what they return for no network, a bad status or an
 * error, so callers must follow each method's own contract.
 */
package com.daltalin.client.android.nfc.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.daltalin.client.android.nfc.exception.ExceptionUtils;
import com.daltalin.client.android.nfc.utils.NetWorkUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Fields are set only in the constructors and never reassigned, so one instance can repeat the
 * same request.
 */
public class HttpController {
    /**
     * Always starts with a scheme after getCorrectUrl; used by every request except httpGetDataIS
     * and httpSendData(String, Map), which take their own URL.
     */
    private String url;
    /**
     * String POST body for httpSendDataBody, httpGetStream and getPostResponse; it stays null
     * under the other constructors, which makes the first two return null.
     */
    private String commitData;
    /**
     * Form fields for httpSendData(); each entry becomes one url-encoded pair, in the map's
     * iteration order.
     */
    private Map<String, String> data;
    /**
     * Computed once at construction, so if the network changes later the proxy choice is not
     * updated.
     */
    private boolean isCmwap;

    private Context context;

    /**
     * Body constructor: sets commitData and leaves data null. context must be non-null because
     * checkIsWap calls getSystemService on it.
     */
    public HttpController(String url, String body, Context context) {
        this.url = getCorrectUrl(url);
        this.commitData = body;
        this.isCmwap = checkIsWap(context);
        this.context = context;
    }

    /**
     * Form constructor: sets data and leaves commitData null, so the body-based methods return
     * null.
     */
    public HttpController(String url, Map<String, String> data, Context context) {
        this.url = getCorrectUrl(url);
        this.data = data;
        this.isCmwap = checkIsWap(context);
        this.context = context;
    }

    /**
     * URL-only constructor for GET, empty POST and image requests; both body and data stay null.
     */
    public HttpController(String url, Context context) {
        this.url = getCorrectUrl(url);
        this.isCmwap = checkIsWap(context);
        this.context = context;
    }

    /**
     * Posts commitData through getPostResponse, so it gets the 3 s connect and 5 s read timeouts.
     * Returns null without a body, without network or on an exception, "" after logging a non-200
     * response, else the decoded text.
     */
    public String httpSendDataBody() throws ClientProtocolException, IOException {
        String responseEntity = null;
        try {
            //没有要提交的数据，直接返回null
            if (commitData == null) {
                return null;
            }
            if (!NetWorkUtils.checkNetWork(context)) {
                return responseEntity;
            }
            HttpResponse response = getPostResponse();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                handleWrongResponse(response);
                return "";
            } else {
                responseEntity = getResponseContent(response);
            }

        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }
        return responseEntity;
    }

    /**
     * Fetches the given URL, not the field, after the same scheme fix as getCorrectUrl. On status
     * 200 it returns the raw entity stream without gzip unwrapping and without sending
     * Accept-Encoding; other statuses, no network and exceptions give null. The caller owns and
     * must close the stream.
     */
    public InputStream httpGetDataIS(String url) {
        InputStream responseEntity = null;
        DefaultHttpClient client = new DefaultHttpClient();
        Header encoding = null;
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        if (NetWorkUtils.checkNetWork(context)) {

            HttpGet get = new HttpGet(url);
            addCmwapProxy(client);
            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    HttpEntity ent = response.getEntity();
                    encoding = response.getFirstHeader("Content-Encoding");
                    // Reading the error body to its end also closes its stream through
                    // convertStreamToString's finally block; the text itself is discarded.
                    convertStreamToString(ent.getContent());
                } else {
                    HttpEntity ent = response.getEntity();
                    encoding = response.getFirstHeader("Content-Encoding");
                    responseEntity = ent.getContent();
                }
            } catch (Exception e) {
                ExceptionUtils.printErrorLog(e, HttpController.class.getName());
            }
        }
        return responseEntity;

    }

    /**
     * 获取服务端返回结果的InputStream
     */
    public InputStream httpGetStream() throws ClientProtocolException, IOException {
        // Same POST as httpSendDataBody, but it returns the possibly gzip-wrapped stream instead
        // of text. Null covers no body, no network, a non-200 status (body logged first) and
        // exceptions. The caller must close the stream.
        InputStream responseEntity = null;
        try {
            //没有要提交的数据，直接返回null
            if (commitData == null) {
                return null;
            }
            if (!NetWorkUtils.checkNetWork(context)) {
                return responseEntity;
            }
            HttpResponse response = getPostResponse();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // 错误信息
                handleWrongResponse(response);
            } else {
                HttpEntity ent = response.getEntity();
                Header encoding = response.getFirstHeader("Content-Encoding");
                InputStream input = ent.getContent();
                if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
                    //根据gzip解压缩
                    input = new GZIPInputStream(input);
                }
                responseEntity = input;
            }

        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }
        return responseEntity;
    }

    /**
     * Shared success path: unwraps gzip when the server says so, then reads the whole body as
     * text, which also closes the stream.
     */
    private String getResponseContent(HttpResponse response) throws IOException {
        HttpEntity ent = response.getEntity();
        Header encoding = response.getFirstHeader("Content-Encoding");
        InputStream input = ent.getContent();
        // The header match ignores case, so "GZIP" also triggers unwrapping; any other content
        // coding is passed through unchanged.
        if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
            //根据gzip解压缩
            input = new GZIPInputStream(input);
        }
        String responseEntity = convertStreamToString(input);
        return responseEntity;
    }

    /**
     * Form POST of the data map to url with the client's default timeouts. Returns null when data
     * is null, there is no network or an exception occurs, "" after logging a non-200 body, else
     * the response text.
     */
    public String httpSendData() throws ClientProtocolException, IOException {
        String response = null;
        try {
            // 没有要提交的数据，直接返回null
            if (data == null) {
                return null;
            }
            if (!NetWorkUtils.checkNetWork(context)) {
                return response;
            }
            DefaultHttpClient httpclient = new DefaultHttpClient();
            addCmwapProxy(httpclient);
            HttpPost httpPost = new HttpPost(url);

            // ask for compressing the response data
            httpPost.addHeader("Accept-Encoding", "gzip");
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            Iterator<Entry<String, String>> itr = data.entrySet().iterator();
            Entry<String, String> entry;
            while (itr.hasNext()) {
                entry = itr.next();
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            // With UTF-8, non-ASCII values such as Chinese text are percent-encoded correctly; for
            // example a map {"a": "b c"} becomes the body a=b+c.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpclient.execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                handleWrongResponse(httpResponse);
                return "";
            }
            response = getResponseContent(httpResponse);
            return response;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }
        return response;
    }

    /**
     * Posts raw bytes as the body. A null array returns null before any network check. Unlike the
     * form and body methods, a non-200 status shuts down the connection manager and returns ""
     * without logging the error body.
     */
    public String httpSendInputStream(byte[] data) throws ClientProtocolException, IOException {
        String response = null;
        if (data == null) {
            return null;
        }
        try {
            if (!NetWorkUtils.checkNetWork(context)) {
                return response;
            }
            DefaultHttpClient httpclient = new DefaultHttpClient();
            addCmwapProxy(httpclient);
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept-Encoding", "gzip");

            ByteArrayEntity entity = new ByteArrayEntity(data);

            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                // Shutting down releases the connection that still holds the unread response; this
                // client is not used again.
                httpclient.getConnectionManager().shutdown();
                return "";
            }
            response = getResponseContent(httpResponse);
            return response;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }
        return response;
    }

    /**
     * get 方式请求数据
     */
    public String httpSendDataByUrl() throws ClientProtocolException, IOException {
        // GET of url with gzip requested. No network and non-200 statuses both yield "" here
        // rather than null; null results only from an exception.
        String response = null;

        try {
            if (!NetWorkUtils.checkNetWork(context)) {
                return "";
            }
            DefaultHttpClient httpclient = new DefaultHttpClient();
            addCmwapProxy(httpclient);
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpclient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpclient.getConnectionManager().shutdown();
                return "";
            }
            response = getResponseContent(httpResponse);
            return response;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }
        return response;
    }

    /**
     * post 方式请求数据
     */
    public String httpPost() throws ClientProtocolException, IOException {
        // POST with no entity at all, so only the URL and its query string reach the server. The
        // result rules match httpSendDataByUrl, except that no network gives null.
        String response = null;

        try {
            if (!NetWorkUtils.checkNetWork(context)) {
                return response;
            }
            DefaultHttpClient httpclient = new DefaultHttpClient();
            addCmwapProxy(httpclient);
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept-Encoding", "gzip");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpclient.getConnectionManager().shutdown();
                return "";
            }
            response = getResponseContent(httpResponse);
            return response;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads the error body with the same gzip rule as success responses, writes it to logcat under
     * a Chinese tag and passes it to ExceptionUtils.printErrorLogToFile. Reading consumes and
     * closes the response stream.
     */
    private void handleWrongResponse(HttpResponse response)
            throws IOException {
        HttpEntity ent = response.getEntity();
        Header encoding = response.getFirstHeader("Content-Encoding");
        InputStream input = ent.getContent();
        if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
            //根据gzip解压缩
            input = new GZIPInputStream(input);
        }
        String error = convertStreamToString(input);
        Log.e("服务器返回的错误信息：", error);
        ExceptionUtils.printErrorLogToFile(HttpController.class.getName(), error);
    }

    /**
     * 获取服务端响应结果
     */
    public HttpResponse getPostResponse() throws UnsupportedEncodingException, IOException, ClientProtocolException {

        // Builds and executes the commitData POST. It does no network or null check itself, so
        // callers check that commitData is set before calling it.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        addCmwapProxy(httpclient);
        HttpPost httpPost = new HttpPost(url);
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 3000;
        // If a connect takes longer than 3000 ms, or a read waits longer than 5000 ms, an
        // IOException subclass is thrown. httpSendDataBody and httpGetStream catch and log it,
        // then return null.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        httpPost.setParams(httpParameters);
        httpPost.addHeader("Accept-Encoding", "gzip");

        // The body is sent as UTF-8 text, and StringEntity labels it text/plain with that charset.
        StringEntity myEntity = new StringEntity(commitData, "UTF-8");

        httpPost.setEntity(myEntity);

        HttpResponse httpResponse = httpclient.execute(httpPost);
        return httpResponse;
    }

    /**
     * Posts a form to the given URL exactly as passed: no scheme fix, no WAP proxy, no timeouts
     * and no exception catching, so IOExceptions reach the caller. A null map throws
     * NullPointerException. No network or a non-200 status gives "" without reading the error
     * body.
     */
    public String httpSendData(String url, Map<String, String> data) throws ClientProtocolException, IOException {
        String response = "";

        if (!NetWorkUtils.checkNetWork(context)) {
            return "";
        }

        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        // ask for compressing the response data
        httpPost.addHeader("Accept-Encoding", "gzip");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        Iterator<Entry<String, String>> itr = data.entrySet().iterator();
        Entry<String, String> entry;
        while (itr.hasNext()) {
            entry = itr.next();
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

        httpPost.setEntity(entity);

        HttpResponse httpResponse = httpclient.execute(httpPost);

        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return "";
        }
        HttpEntity ent = httpResponse.getEntity();
        Header encoding = httpResponse.getFirstHeader("Content-Encoding");
        InputStream input = ent.getContent();
        if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
            //根据gzip解压缩
            input = new GZIPInputStream(input);
        }

        response = convertStreamToString(input);
        return response;
    }

    /**
     * GET of url that returns the response stream, gzip-unwrapped if marked. Returns null for no
     * network, a non-200 status (after logging the body) or an exception. The caller must close
     * the stream.
     */
    public InputStream httpGetData() {
        InputStream response = null;

        try {
            if (!NetWorkUtils.checkNetWork(context)) {
                return null;
            }

            HttpResponse httpResponse = getGetResponse();

            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                handleWrongResponse(httpResponse);
                return null;
            }
            HttpEntity ent = httpResponse.getEntity();
            Header encoding = httpResponse.getFirstHeader("Content-Encoding");
            response = ent.getContent();
            if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
                //根据gzip解压缩
                response = new GZIPInputStream(response);
            }

            return response;
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }
        return null;
    }

    /**
     * Shared GET builder for httpGetData and loadImageFromUrl; unlike getPostResponse it sets no
     * timeouts.
     */
    private HttpResponse getGetResponse() throws IOException,
            ClientProtocolException {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        addCmwapProxy(httpclient);
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Accept-Encoding", "gzip");
        HttpResponse httpResponse = httpclient.execute(httpGet);
        return httpResponse;
    }

    /**
     * 解决url缺少协议头的情况，缺少时补上 http://
     */
    private String getCorrectUrl(String url) {
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * 如果是cmwap情况下，需加上代理
     */
    private void addCmwapProxy(DefaultHttpClient httpclient) {
        // Only when checkIsWap matched does every request from this client go through the fixed
        // HTTP proxy on port 80.
        if (isCmwap) {
            HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
            httpclient.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    /**
     * InputStream 转 String
     */
    public static String convertStreamToString(InputStream is) {
        // Reads text line by line and never returns null: on failure it returns "". A null stream
        // is covered too, because the reader constructor's NullPointerException is caught.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine strips every line terminator and one "\n" is appended per line, so "a\r\nb"
            // becomes "a\nb\n". Bytes are decoded with the platform default charset. On any read
            // error the partial text is lost and "" is returned. The stream is closed either way.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * 请求url获取图片
     */
    public Drawable loadImageFromUrl() {
        // Decodes the GET response as an image. Returns null for no network, a non-200 status
        // (after logging), an exception, or bytes that Drawable.createFromStream cannot decode.
        // "src" is only the source name handed to the decoder.
        Drawable d = null;
        try {
            if (!NetWorkUtils.checkNetWork(context)) {
                return d;
            }

            HttpResponse httpResponse = getGetResponse();

            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                handleWrongResponse(httpResponse);
                return d;
            }
            HttpEntity ent = httpResponse.getEntity();
            Header encoding = httpResponse.getFirstHeader("Content-Encoding");
            InputStream input = ent.getContent();
            if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
                //根据gzip解压缩
                input = new GZIPInputStream(input);
            }

            d = Drawable.createFromStream(input, "src");
            input.close();
        } catch (Exception e) {
            ExceptionUtils.printErrorLog(e, HttpController.class.getName());
        }

        return d;
    }

    /**
     * 判断是否为cmwap的连接
     */
    private boolean checkIsWap(Context context) {
        // Returns true only when an active, connected network that is not Wi-Fi exists and the
        // mobile network's extra info equals "3gwap" or "cmwap", case-sensitive. For example,
        // "cmwap" gives true, while "CMWAP", "cmnet" or any Wi-Fi connection gives false.
        boolean cmwap = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            String netType = "";
            if (mobNetInfo != null) {
                netType = mobNetInfo.getExtraInfo();
            }
            if (activeNetInfo != null
                    && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // wifi 连接不走代理
                } else if (netType != null) {
                    // netType is read from the mobile network entry even when the active non-Wi-Fi
                    // network is of another type.
                    cmwap = netType.equals("3gwap") || netType.equals("cmwap");
                }
            }
        }
        return cmwap;
    }

    /**
     * InputStream 转 byte[]
     */
    public static byte[] inputStreamToByte(InputStream iStrm) throws IOException {
        // Copies the rest of the stream into memory one byte at a time. Returns null on any read
        // error and leaves closing the input stream to the caller.
        ByteArrayOutputStream bytestream = null;
        try {
            bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = iStrm.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
        }
        return null;
    }
}
