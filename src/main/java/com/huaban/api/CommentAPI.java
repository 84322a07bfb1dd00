/*
 * Lists and posts comments on a pin. Both use pins/<pinid>/comments/: GET for the list, and POST
 * with a text form field for a new comment.
 */
package com.huaban.api;

import com.huaban.api.model.Comment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentAPI extends APIBase
{

    public CommentAPI()
    {
    }

    public void delete() throws APIException
    {

    }

    public ArrayList<Comment> getList(String pinid) throws APIException
    {
        ArrayList<Comment> result = null;
        String strComm = API_PIN + pinid + "/comments/";
        JSONObject job = http_get(strComm);
        result = Comment.parseList(job);
        return result;
    }

    public Comment comment(String pinid, String text) throws APIException
    {
        String postString = API_PIN + pinid + "/comments/";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("text", text);
        JSONObject job = http_post(postString, params);
        // The new comment is parsed from the POST reply, so no second request is needed.
        Comment result = Comment.parseWithKey(job);
        return result;
    }

}
