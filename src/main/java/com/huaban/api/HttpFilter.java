/*
 * Checks each reply parsed by APIBase.execute: one with err becomes APIException.huaban(err, msg),
 * code err plus 10000, and any other is returned unchanged.
 */
package com.huaban.api;

import com.huaban.api.model.JSONHelp;

import org.json.JSONObject;

public class HttpFilter
{
    /**
     * 响应中带有 err 字段时抛出异常
     */
    public static JSONObject filter_body(JSONObject job) throws APIException
    {
        if (job.has("err"))
        {
            JSONHelp jhelp = new JSONHelp(job);
            int code = jhelp.getIntDefault("err");
            String msg = jhelp.getStringDefault("msg");
            throw APIException.huaban(code, msg);
        }
        return job;
    }
}
