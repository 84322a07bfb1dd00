/*
 * Board endpoints built on APIBase: each method forms a path under API_BOARDS, sends it with the
 * base class's GET or POST helpers and parses the JSON reply into Board or Pin models.
 */
package com.huaban.api;

import com.huaban.api.model.Board;
import com.huaban.api.model.Pin;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BoardAPI extends APIBase
{

    public BoardAPI()
    {
    }

    /**
     * 
     * @param boardTitle
     * @param type board category
     * @return
     * @throws APIException
     */

    public Board add(String boardTitle, String type) throws APIException
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", boardTitle);
        params.put("category", type);

        // The new board is parsed from the POST reply, so no second request is needed to read it.
        JSONObject job = http_post(API_BOARDS, params);

        Board board = Board.parseWithBoard(job);
        return board;
    }

    public void delete(String boardid) throws APIException
    {
    }

    public ArrayList<Pin> getPins(String boardid, APIBase.Key key,
            String param, int limit) throws APIException
    {
        ArrayList<Pin> result = null;
        String getString;
        // Both getPins overloads hit the same path and differ only in how the paging map is built:
        // from one Key cursor or from max and since strings.
        getString = API_BOARDS + boardid + "/pins/";
        HashMap<String, String> params = getParamsMap(key, param, limit);
        JSONObject job = http_get(getString, params);

        result = Pin.parseList(job);
        return result;
    }

    public ArrayList<Pin> getPins(String boardid, String maxIntString,
            String sinceIntString, int limit) throws APIException
    {
        ArrayList<Pin> result = null;
        String getString;
        getString = API_BOARDS + boardid + "/pins/";
        HashMap<String, String> params = getParamsMap(maxIntString, sinceIntString,
                limit);
        JSONObject job = http_get(getString, params);

        result = Pin.parseList(job);
        return result;
    }

    public Board get(String boardid) throws APIException
    {
        String getString = API_BOARDS + boardid;
        JSONObject job = http_get(getString);
        Board b = Board.parseWithBoard(job);
        if (b != null)
        {
            // Falls back to the requested id when the parsed board carries none, so a returned
            // board has an id whenever the call named one.
            if (b.boardid == null || "".equals(b.boardid))
            {
                b.boardid = boardid;
            }
        }
        return b;
    }

    public void follow(String boardid, boolean followed) throws APIException
    {
        String postString;
        // followed is the current state: true posts to unfollow and false to follow, each with an
        // empty form body.
        if (!followed)
        {
            postString = API_BOARDS + boardid + "/follow/";

        } else
        {
            postString = API_BOARDS + boardid + "/unfollow/";
        }
        this.http_post(postString, null);
    }

    public void getPopulars() throws APIException
    {

    }

}
