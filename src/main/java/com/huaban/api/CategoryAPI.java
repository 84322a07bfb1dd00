/*
 * Fetches the category list, plus pin lists for a category key under API_ALL or API_FAVORITE,
 * using the same single-cursor paging map; each reply is parsed by the model's parseList.
 */
package com.huaban.api;

import com.huaban.api.model.Category;
import com.huaban.api.model.Pin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CategoryAPI extends APIBase
{

    public CategoryAPI()
    {
    }

    /**
     * 获取分类列表
     * 
     * @return
     */
    public ArrayList<Category> getList() throws APIException
    {
        ArrayList<Category> result = null;
        JSONObject job = http_get(API_CATEGORY);
        result = Category.parseList(job);
        return result;
    }

    public ArrayList<Pin> getPins(String key, Key param, String value, int limit)
            throws APIException
    {
        ArrayList<Pin> result = null;
        // key is appended to the path as given, e.g. "travel" gives all/travel with no trailing
        // slash.
        String strComm = API_ALL + key;
        HashMap<String, String> params = getParamsMap(param, value, limit);
        JSONObject job = http_get(strComm, params);
        result = Pin.parseList(job);
        return result;
    }

    public ArrayList<Pin> getFavoritePins(String key, Key param, String value,
            int limit) throws APIException
    {
        ArrayList<Pin> result = null;
        String strComm = API_FAVORITE + key;
        HashMap<String, String> params = getParamsMap(param, value, limit);
        JSONObject job = http_get(strComm, params);
        result = Pin.parseList(job);
        return result;
    }
}
