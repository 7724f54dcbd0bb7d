/*
 * Sends a JsonRequest over HTTP and turns a 200 response body into a JSON object, then into the
 * caller's response type. fetch validates the method, routes GET to get with the request's built
 * URL and POST to post with its url field and JSON params, then reflectively calls the response
 * class's public JSONObject constructor. Each request builds its own DefaultHttpClient with the
 * timeouts from createParams. Headers from setHeaders are added only to GET requests. Network,
 * status and parse failures come back as null rather than being thrown.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient
{
    private static final String CLASS_NAME = JsonHttpClient.class.getName();

    /**
     * Extra request headers by name; null means none. Kept by reference from setHeaders and read
     * only by get.
     */
    private Map<String, String> headers;

    public <T extends JsonResponse2> T fetch(JsonRequest jsonRequest, Class<T> jsonResponseClass)
    {
        String mthod = jsonRequest.getMethod().trim();
        // validateMethod throws RuntimeException for anything but GET or POST, so the two branches
        // below cover every accepted method.
        validateMethod(mthod);
        JSONObject jsonObject = null;
        if(JsonRequest.METHOD_GET.equals(mthod))
        {
            jsonObject = get(jsonRequest.buildUrl());
        }
        else if(JsonRequest.METHOD_POST.equals(mthod))
        {
            jsonObject = post(jsonRequest.url, jsonRequest.getParams());
        }

        if(null != jsonObject)
        {
            try
            {
                // T must declare a public constructor taking a JSONObject; otherwise
                // getConstructor throws NoSuchMethodException, which is logged and yields null.
                @SuppressWarnings("unchecked")
                Constructor<T> tJsonResponseConstructor = (Constructor<T>)jsonResponseClass.getConstructor(JSONObject.class);
                // Exceptions thrown inside the response constructor arrive wrapped in
                // InvocationTargetException and also end in a null return.
                return tJsonResponseConstructor.newInstance(jsonObject);
            }
            catch (SecurityException e)
            {
                DebugTrace.logException(e);
            }
            catch (NoSuchMethodException e)
            {
                DebugTrace.logException(e);
            }
            catch (IllegalArgumentException e)
            {
                DebugTrace.logException(e);
            }
            catch (InstantiationException e)
            {
                DebugTrace.logException(e);
            }
            catch (IllegalAccessException e)
            {
                DebugTrace.logException(e);
            }
            catch (InvocationTargetException e)
            {
                DebugTrace.logException(e);
            }
        }
        return null;
    }


    /**
     * Returns the parsed JSON body of a 200 response, or null for any other status, a missing
     * entity, a failed read, or a protocol, I/O or JSON error.
     */
    private JSONObject post(String url, JSONObject jsonRequest)
    {
        HttpPost postMethod = null;
        String paramString = jsonRequest.toString();
        
        Random random = new Random();
        int randomNumber = random.nextInt(1000);
        String logPrefix = IoUtils.LINE_SEPARATOR;
        DebugTrace.onReadBegin();
        InputStream inputSteam = null;
        postMethod = new HttpPost(url);
        
        HttpParams httpParam = createParams();

        HttpClient httpClient = new DefaultHttpClient(httpParam);

        try
        {

            // shouldCompress returns false here, so unless a subclass overrides it the body is a
            // UTF-8 form with one content field holding the JSON text; the other branch sends
            // "content=" plus the JSON, passed through AppConfig.compressString, labelled deflate.
            if (shouldCompress()) 
            {
            	byte[]  rawMsg = AppConfig.compressString("content=" + paramString, Charset.defaultCharset().toString());
                postMethod.addHeader("Content-Encoding", "deflate");
                postMethod.setEntity(new InputStreamEntity(new ByteArrayInputStream(rawMsg), rawMsg.length));
            }
            else 
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                params.add(new BasicNameValuePair("content", paramString));
                postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }

            HttpResponse response = httpClient.execute(postMethod);
            StatusLine status = response.getStatusLine();
            // Only status 200 is read; any other code falls through to the null return.
            if (status.getStatusCode() == 200)
            {
                HttpEntity entity = response.getEntity();
                if(null != entity)
                {
                    inputSteam = entity.getContent();
                    
                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    // A deflate-encoded reply is inflated before reading; unlike get, post does
                    // not handle gzip.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("deflate")) 
                    {
                        inputSteam = new InflaterInputStream(inputSteam);
                    }
                    
                    String result = readStream(inputSteam);
                    DebugTrace.onStructBegin();
                    // readStream returns null when reading or closing the stream failed.
                    if(null == result)
                    {
                        return null;
                    }
                    // A body that is not a JSON object makes this constructor throw JSONException,
                    // caught below.
                    JSONObject jsonObject = new JSONObject(result);
                    return jsonObject;

                }
            }
            else 
            {
                int errCode = status.getStatusCode();
                DebugTrace.onReadBegin();
            }
        }
        catch (ClientProtocolException e)
        {
            DebugTrace.onReadEnd();
        }
        catch (IOException e)
        {
            DebugTrace.onReadEnd();
        }
        catch (JSONException e)
        {
        	DebugTrace.onReadEnd();
        }
        return null;
    }

    /**
     * A subclass can override this to switch post to the compressed body.
     */
    public boolean shouldCompress() 
    {
        return false;
    }
    
    /**
     * Reads the stream as default-charset text line by line, ending every line, the last included,
     * with "\n", so "a\r\nb" becomes "a\nb\n". The stream is closed in every case; a failure while
     * reading or closing returns null, and a return in the finally block replaces any result from
     * the try.
     */
    private static String readStream(InputStream inputSteam)
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputSteam), 8192);
        StringBuilder buffer = new StringBuilder();
        String line = "";
        try
        {
            while ((line = in.readLine()) != null)
            {
                buffer.append(line + "\n");
            }
        }
        catch (IOException e)
        {
            DebugTrace.logException(e);
            return null;
        }
        finally 
        {
            try 
            {
                inputSteam.close();
            }
            catch (IOException e)
            {
                DebugTrace.logException(e);
                return null;
            }
        }
        return buffer.toString();
    }
    
    private JSONObject get(String url)
    {
        Random random = new Random();
        int randomNumber = random.nextInt(1000);
        InputStream inputSteam = null;
        try
        {
            String logPrefix = System.getProperty("line.separator");
            // A URL of zero or one characters is rejected with null before any connection is made.
            if (url.length() <= 1)
            {
                DebugTrace.onFieldEnd();
                return null;
            }
            DebugTrace.onStructBegin();
            HttpGet httpRequest = new HttpGet(url);
            // 添加headers
            if (headers != null && headers.size() > 0) {
                for (String name : headers.keySet()) {
                    httpRequest.addHeader(name, headers.get(name));
                }
            }
            HttpParams httpParams = createParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            StatusLine status = httpResponse.getStatusLine();
            if (status.getStatusCode() == 200)
            {
                HttpEntity entity = httpResponse.getEntity();
                if (null != entity)
                {
                    inputSteam = entity.getContent();
                    Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                    // gzip and deflate replies, matched ignoring case, are decompressed; any other
                    // or missing Content-Encoding is read as is.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                    {
                        DebugTrace.onStructBegin();
                        inputSteam = new GZIPInputStream(inputSteam);
                    }
                    else if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("deflate")) 
                    {
                        DebugTrace.onStructBegin();
                        inputSteam = new InflaterInputStream(inputSteam);
                    }
                    String result = readStream(inputSteam);
                    DebugTrace.onStructBegin();
                    if(null == result)
                    {
                        return null;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    return jsonObject;
                    
                }
            }
            else
            {
                int errCode = status.getStatusCode();
                DebugTrace.onReadBegin();
            }
        }
        catch (ClientProtocolException e)
        {
            DebugTrace.onReadEnd();
        }
        catch (Exception e)
        {
            DebugTrace.onReadEnd();
        }
        return null;
    }

    /**
     * 构造参数
     * 
     * @return HttpParams
     */
    private HttpParams createParams()
    {
        // Timeouts are in milliseconds: 10 s to connect and 20 s waiting for data; the user agent
        // comes from the http.agent system property.
        HttpParams httpParams = new BasicHttpParams();
        /** 连接超时 */
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        /** 请求超时 */
        HttpConnectionParams.setSoTimeout(httpParams, 20000);

        // 设置客户端代理
        HttpProtocolParams.setUserAgent(httpParams, System.getProperty("http.agent"));
        
        return httpParams;
    }


    /**
     * 添加header
     */
    public JsonHttpClient setHeaders(Map<String, String> headerMap) {
        // The map is kept, not copied, so later changes to it affect later GET requests; returning
        // this allows chained calls.
        this.headers = headerMap;
        return this;
    }
    /**
     * 验证请求方式
     * 
     * @param method
     *            GET 或 POST请求
     */
    private void validateMethod(String method) {
        // A null or empty method is rejected before the name checks.
        if (IoUtils.isEmpty(method)) {
            throw new RuntimeException("验证请求方式失败[" + method + "]");
        }else {
            // Both checks cannot be true at once, so the XOR accepts exactly "GET" or "POST" after
            // trimming, case-sensitively; "get" is rejected.
            boolean updatePass = JsonRequest.METHOD_GET.equals(method.trim()) ^ JsonRequest.METHOD_POST.equals(method.trim());
            if (!updatePass) {
                throw new RuntimeException("验证请求方式失败[" + method + "]");
            }
        }
    }
}
