/*
 * Fetches the feed list under API_FEEDS, with paging given either as two strings or as a Key
 * cursor.
 */
package com.huaban.api;

import com.huaban.api.model.Feed;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedAPI extends APIBase
{

    public FeedAPI()
    {
    }

    public ArrayList<Feed> getList(String key, String param, int limit)
            throws APIException
    {
        ArrayList<Feed> result = null;
        // This calls the string overload of getParamsMap, so key is sent as max and param as
        // since, with null or empty values dropped.
        HashMap<String, String> params = getParamsMap(key, param, limit);
        JSONObject job = http_get(API_FEEDS, params);
        result = Feed.parseList(job);
        return result;
    }
    
    /**
     * APIBase.Key.Current  APIBase.Key.Since APIBase.Key.Max
     * @param key
     * @param param
     * @param limit
     * @return
     * @throws APIException
     */
    public ArrayList<Feed> getList(Key key, String param, int limit)
            throws APIException
    {
        ArrayList<Feed> result = null;
        HashMap<String, String> params = getParamsMap(key, param, limit);
        JSONObject job = http_get(API_FEEDS, params);
        result = Feed.parseList(job);
        return result;
    }
}
