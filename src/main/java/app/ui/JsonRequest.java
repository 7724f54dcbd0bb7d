/*
 * Base for requests sent by JsonHttpClient: a subclass supplies the JSON params used as the POST
 * body and the full URL used for GET, and may override getMethod, which defaults to POST.
 */
package app.ui;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public abstract class JsonRequest
{
    /**
     * Method names come from the HTTP client classes ("POST" and "GET"); fetch compares
     * getMethod's trimmed result against them.
     */
    protected static String METHOD_POST = HttpPost.METHOD_NAME;
    protected static String METHOD_GET = HttpGet.METHOD_NAME;
    /**
     * POST requests go to this URL as is; GET requests use buildUrl instead.
     */
    public String url;

    protected String getMethod()
    {
        return METHOD_POST;
    }

    public JsonRequest(String url)
    {
        this.url = url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }
    /**
     * 编译参数
     * 
     * @return JSONObject
     */
    public abstract JSONObject getParams();

    /**
     * GET方式编译URL
     * @return Url
     */
    public abstract String buildUrl();
}
