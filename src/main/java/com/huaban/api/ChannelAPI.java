/*
 * Reads a channel under API_FM and its pins, paged either by max and since strings or by one Key
 * cursor. A null channel id returns null before any request is made.
 */
package com.huaban.api;

import com.huaban.api.model.Channel;
import com.huaban.api.model.Pin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ChannelAPI extends APIBase
{

    public ChannelAPI()
    {

    }

    public Channel getChannel(String channel_id) throws APIException
    {
        // Callers get null rather than an exception for a missing id, so they must check for it.
        if (channel_id == null)
        {
            return null;
        }
        String strUrl = API_FM + channel_id;
        JSONObject job = http_get(strUrl);
        Channel result = Channel.parse(job);
        return result;

    }

    public ArrayList<Pin> getChannelPins(String channel_id, String maxIntString,
            String sinceIntString, int limit) throws APIException
    {
        if (channel_id == null)
        {
            return null;
        }

        // Both pin overloads use fm/<id>/pins; only the paging map differs.
        String strUrl = API_FM + channel_id + "/pins";

        HashMap<String, String> params = new HashMap<String, String>();

        params = getParamsMap(maxIntString, sinceIntString, limit);

        JSONObject job = http_get(strUrl, params);
        ArrayList<Pin> result = Pin.parseList(job);
        return result;

    }
    
    public ArrayList<Pin> getChannelPins(String channel_id, Key key,
            String param, int limit) throws APIException
    {
        if (channel_id == null)
        {
            return null;
        }

        String strUrl = API_FM + channel_id + "/pins";

        HashMap<String, String> params = new HashMap<String, String>();

        params = getParamsMap(key, param, limit);

        JSONObject job = http_get(strUrl, params);
        ArrayList<Pin> result = Pin.parseList(job);
        return result;
    }

}
