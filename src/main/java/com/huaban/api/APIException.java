/*
 * Carries a numeric code and a message for each failure of the API layer, with "code:msg" as the
 * exception text, e.g. "404:Not Found". Factory methods pick the code: HTTP status codes
 * unchanged, server err codes shifted by 10000, and small fixed codes for local failures.
 */
package com.huaban.api;

import java.io.IOException;

public class APIException extends Exception
{

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;

    public int getCode()
    {
        return code;
    }

    public String getMsg()
    {
        return msg;
    }

    public static APIException http(int code, String msg)
    {
        return new APIException(code, msg);
    }

    public static APIException huaban(int code, String msg)
    {
        // Adding 10000 keeps server error codes above any HTTP status code, e.g. err 403 becomes
        // 10403.
        return new APIException(code + 10000, msg);
    }

    public APIException(int code, String msg)
    {
        super(String.valueOf(code) + ":" + msg);
        this.code = code;
        this.msg = msg;
    }

    public APIException(int code, String msg, Exception e)
    {
        super(String.valueOf(code) + ":" + msg, e);
        this.code = code;
        this.msg = msg;
    }

    /**
     * Codes for local failures, each passed with the causing exception where there is one;
     * expire_access_token has none.
     */
    private final static int JSON = 1;
    private final static int IO = 2;
    private final static int ClientProtocol = 3;
    private final static int UnSupportEncoding = 4;
    private final static int HTTP_IO = 5;
    private final static int Expire_Access_Token = 6;

    public static APIException unSupportedEncoding(Exception e)
    {
        return new APIException(UnSupportEncoding, "unsupport encoding", e);
    }

    public static APIException json(Exception e)
    {
        return new APIException(JSON, "the json exception", e);
    }
    
    public static APIException clientprotocol(Exception e)
    {
        return new APIException(ClientProtocol, "client protocol  exception",
                e);
    }

    public static APIException http_io(IOException e)
    {
        return new APIException(HTTP_IO,
                "http io exception ,socket time out", e);
    }

    public static APIException expire_access_token()
    {
        return new APIException(Expire_Access_Token, "expire access token");
    }
}
