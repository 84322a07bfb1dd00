// Stand-in for the iapppay SDK's PayRequest (no registry serves the SDK): gathers the order's
// parameters as JSON and signs them with MD5 over the data and the key; isLegalSign checks such a
// signature.
package com.iapppay.mpay.tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class PayRequest {
    private final JSONObject params = new JSONObject();

    public void addParam(String name, Object value) {
        try {
            params.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String genSignedUrlParamString(String key) {
        String data = params.toString();
        try {
            return "transdata=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + md5(data + key)
                    + "&signtype=MD5";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** signValue is "transdata=...&sign=...": true when sign is the MD5 of the data and the key. */
    public static boolean isLegalSign(String signValue, String key) {
        String data = null, sign = null;
        try {
            for (String part : signValue.split("&")) {
                int eq = part.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String name = part.substring(0, eq);
                String value = URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                if ("transdata".equals(name)) {
                    data = value;
                } else if ("sign".equals(name)) {
                    sign = value;
                }
            }
            return data != null && sign != null && sign.equalsIgnoreCase(md5(data + key));
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
