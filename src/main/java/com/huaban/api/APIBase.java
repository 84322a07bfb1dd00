/*
 * Shared HTTP layer that the endpoint classes extend. They build a URL under API_MAIN and call
 * http_get, http_post, http_post_file or http_delete, which attach client and token headers
 * through addHead and hand the request to execute. execute redirects the URL through serve and
 * sends it on a fresh client with 10-second timeouts. It turns any non-200 status, transport
 * failure or JSON failure into an APIException, then passes the parsed body through
 * HttpFilter.filter_body. setup and setToken fill the instance state those headers read, so both
 * must be called before any request.
 */
package com.huaban.api;

import com.huaban.api.model.AuthToken;
import com.huaban.api.utils.SimpleMultipartEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class APIBase
{
    protected static final String API_MAIN = "https://api.imageboard.example/";

    /**
     * Read timeout and connect timeout in milliseconds; http_client copies both into each new
     * client, so a change here affects every later request.
     */
    private static int SO_TIMEOUT = 10000;
    private static int CONNECTION_TIMEOUT = 10000;

    /**
     * Where the image board is served (a setting): when set, e.g. "http://127.0.0.1:8080", each
     * request goes there with its path and query, whichever of the board's hosts its URL names.
     */
    public static String sServer = null;

    /**
     * Keeps the raw, still percent-encoded path and query of url and puts them after sServer, so
     * encoded characters are not decoded on the way; any port, user info or fragment of the given
     * URL is dropped. With sServer null the URL passes through unchanged.
     */
    protected static String serve(String url)
    {
        if (sServer == null)
        {
            return url;
        }
        URI uri = URI.create(url);
        return sServer + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    protected String mClientID;
    protected String mClientSecret;
    protected String mClientInfo;
    /**
     * Set by setToken; addHead reads its token_type, access_token and expiry on every request, so
     * it must be set before the first call.
     */
    protected AuthToken mToken;
    protected String mMD;
    protected String mOAuthCallback;
    private static final String TAG = "APIBase";

    /**
     * Paging cursor for getParamsMap: str is the query name sent for Max and Since, while Current
     * sends no cursor, only the limit.
     */
    public enum Key
    {

        Max("max"), Since("since"), Current("current");

        public final String str;

        private Key(String s)
        {
            str = s;
        }
    }

    public static final String HBIMG = "http://img.imagecdn.example";

    protected static final String API_HOST = "https://imageboard.example/";

    protected static final String API_ALL = API_MAIN + "all/";
    protected static final String API_CATEGORY = API_MAIN + "categories/";
    protected static final String API_FM = API_MAIN + "fm/";
    protected static final String API_BOARDS = API_MAIN + "boards/";
    protected static final String API_FAVORITE = API_MAIN + "favorite/";
    protected static final String API_USER = API_MAIN + "users/";
    protected static final String API_PIN = API_MAIN + "pins/";
    protected static final String API_FEEDS = API_MAIN + "feeds/";
    protected static final String API_SEARCH_PIN = API_MAIN + "search/";
    protected static final String API_SEARCH_BOARD = API_MAIN + "search/boards/";
    protected static final String API_SEARCH_PEOPLE = API_MAIN
            + "search/people/";
    protected static final String API_WEEKLY = API_MAIN + "weekly/";
    protected static final String API_TOKEN = API_HOST + "oauth/access_token/";
    protected static final String API_Follow = API_MAIN + "following/";

    protected static final String API_REPORT = API_MAIN + "feedback/report/";

    /**
     * MAX and SINCE match Key.Max.str and Key.Since.str, so both getParamsMap overloads produce
     * the same query names.
     */
    protected static final String MAX = "max";
    protected static final String SINCE = "since";
    protected static final String LIMIT = "limit";

    public void setup(String client_id, String client_secret)
    {
        mClientID = client_id;
        mClientSecret = client_secret;
        // Sent as the X-Client-ID header of each request, e.g. id "abc" and secret "xyz" give
        // "abc:xyz".
        mClientInfo = client_id + ":" + client_secret;
    }

    public void setCallback(String strCallback)
    {
        mOAuthCallback = strCallback;
    }

    public void setMD(String mdKey)
    {
        mMD = mdKey;
    }

    public void setToken(AuthToken token)
    {
        mToken = token;
    }

    /**
     * A new client is built for each request, so nothing is shared between calls.
     */
    private DefaultHttpClient http_client()
    {
        DefaultHttpClient httpclient;

        httpclient = new DefaultHttpClient();
        httpclient.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
        httpclient.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
        return httpclient;
    }

    /**
     * Headers are added before the expiry check, but an expired token throws APIException code 6
     * from here, so the request is never sent.
     */
    private HttpUriRequest addHead(HttpUriRequest request) throws APIException
    {
        request.addHeader("X-Client-ID", mClientInfo);
        request.addHeader("Authorization",
                mToken.token_type + " " + mToken.access_token);
        if (mToken.checkExpire())
        {
            throw APIException.expire_access_token();
        }
        return request;
    }

    /**
     * Each http_ helper ends here with an HttpGet, HttpPost or HttpDelete, all of which extend
     * HttpRequestBase, so the cast below holds for them.
     */
    protected JSONObject execute(HttpUriRequest requset) throws APIException
    {
        JSONObject job;
        DefaultHttpClient httpclient = http_client();
        try
        {
            ((HttpRequestBase) requset).setURI(URI.create(serve(requset.getURI().toString())));
            HttpResponse httpResponse = httpclient.execute(requset);
            StatusLine status = httpResponse.getStatusLine();
            int code = status.getStatusCode();
            // Only 200 counts as success; any other status, 201 or 204 included, becomes
            // APIException.http with the status code and reason phrase, e.g. 404 with "Not Found".
            if (code != HttpStatus.SC_OK)
            {
                String strError = status.getReasonPhrase();
                throw APIException.http(code, strError);
            }
            HttpEntity entity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(entity);
            // The body must be a JSON object; an array or an empty body raises JSONException,
            // reported as code 1.
            job = new JSONObject(strResult);
        } catch (JSONException je)
        {
            je.printStackTrace();
            throw APIException.json(je);
        } catch (ClientProtocolException cpec)
        {
            cpec.printStackTrace();
            throw APIException.clientprotocol(cpec);
        } catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw APIException.http_io(ioe);
        } finally
        {
            // Runs on every path, after the body has been read or after a failure, so the request
            // is always ended here.
            requset.abort();
        }
        // Reached only after a successful parse; a body with an err field throws here with code
        // err plus 10000.
        HttpFilter.filter_body(job);
        return job;
    }

    /**
     * Appends each param whose value is neither null nor empty as name=value, with each pair
     * preceded by '&' and values added as given; every "?&" is then collapsed to "?". Example:
     * "…/pins/" with {limit=20, max=""} gives "…/pins/?&limit=20", then "…/pins/?limit=20". A URL
     * already holding '?' just gets "&limit=20". If every value is skipped, the URL ends in a bare
     * '?'. Pair order follows the map's iteration order.
     */
    private String make_url(String p_url, Map<String, String> params)
    {
        if (params != null)
        {
            StringBuilder url = new StringBuilder(p_url);
            if (url.indexOf("?") < 0)
            {
                url.append('?');
            }

            for (String name : params.keySet())
            {
                if (params.get(name) == null || "".equals(params.get(name)))
                {
                    continue;
                }
                url.append('&');
                url.append(name);
                url.append('=');
                url.append(String.valueOf(params.get(name)));
            }
            p_url = url.toString().replace("?&", "?");
        }

        return p_url;
    }

    /**
     * 
     * @param uri uri without params
     * @return
     * @throws APIException 
     */
    protected JSONObject http_delete(String uri) throws APIException
    {
        // Nothing is added to uri; it is sent as given, after serve.
        HttpDelete del = new HttpDelete(uri);
        HttpDelete deleteRequest = (HttpDelete) addHead(del);
        return execute(deleteRequest);
    }

    protected JSONObject http_get(String url) throws APIException
    {
        return http_get(url, null);
    }

    /**
     * 
     * @param url uri without params
     * @param params
     * @return
     * @throws APIException
     */
    protected JSONObject http_get(String url, Map<String, String> params)
            throws APIException
    {
        // Unset cursors in paging maps are null or empty, and make_url drops them, so only the set
        // values reach the query.
        String finalUrl = make_url(url, params);
        HttpGet get = new HttpGet(finalUrl);
        HttpGet getRequest = (HttpGet) addHead(get);
        return execute(getRequest);
    }

    /**
     * 
     * @param url uri without params
     * @param sme SimpleMultipartEntity entity
     * @return
     * @throws APIException
     */
    protected JSONObject http_post_file(String url, SimpleMultipartEntity sme)
            throws APIException
    {
        HttpPost httpPost = new HttpPost(url);
        HttpPost postRequest = (HttpPost) addHead(httpPost);
        postRequest.setEntity(sme);
        return execute(postRequest);
    }

    /**
     * 
     * @param url uri without params
     * @param params
     * @return
     * @throws APIException
     */
    protected JSONObject http_post(String url, Map<String, String> params)
            throws APIException
    {
        HttpPost httpPost = new HttpPost(url);
        HttpPost postRequest = (HttpPost) addHead(httpPost);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // A null params map still posts an empty form body, as BoardAPI.follow does.
        if (params != null)
        {
            for (Entry<String, String> item : params.entrySet())
            {
                nameValuePairs.add(new BasicNameValuePair(item.getKey(), item
                        .getValue()));
            }
        }
        try
        {
            // The pairs become a URL-encoded form body in UTF-8; the encoding failure path maps to
            // code 4.
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                    "utf-8"));
        } catch (UnsupportedEncodingException uee)
        {
            throw APIException.unSupportedEncoding(uee);
        }
        return execute(postRequest);
    }

    protected HashMap<String, String> getParamsMap(Key key, String param,
            int limit)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // For Current only limit is sent; Max or Since adds that cursor. For example, (Key.Max,
        // "123", 20) gives {max=123, limit=20}, and (Key.Current, any, 20) gives {limit=20}.
        if (key != Key.Current)
        {
            params.put(key.str, param);
        }
        params.put(LIMIT, String.valueOf(limit));
        return params;
    }

    protected HashMap<String, String> getParamsMap(String maxIntString,
            String sinceIntString, int limit)
    {

        HashMap<String, String> params = new HashMap<String, String>();

        // Null cursors become "" so make_url drops them; e.g. (null, "77", 30) yields since=77 and
        // limit=30 in the query.
        if (maxIntString == null)
        {
            maxIntString = "";
        }
        params.put(MAX, maxIntString);
        if (sinceIntString == null)
        {
            sinceIntString = "";
        }
        params.put(SINCE, sinceIntString);
        params.put(LIMIT, String.valueOf(limit));
        return params;
    }
}
