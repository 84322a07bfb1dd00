/*
 * Extracts the point and address from one location JSON reply, held as a string and parsed again
 * on each call.
 */
package com.privaria.beauty.zuimei.sport.location;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationJsonParse {

    private String mRes = "";

    public LocationJsonParse(String res) {
        this.mRes = res;
    }

    /**
     * Walks content.point and stores "x" as latitude and "y" as longitude in the shared
     * SportLocationInfo instance, so every parse overwrites the same object. Returns null if any
     * key is missing or the text is not valid JSON.
     */
    public SportLocationInfo parse() {
        SportLocationInfo mInfo = null;
        try {
            JSONObject json = new JSONObject(mRes);
            json = json.getJSONObject("content");
            json = json.getJSONObject("point");
            mInfo = SportLocationInfo.getInstance();
            String latitude = json.getString("x");
            mInfo.setLatitude(latitude);
            String longitude = json.getString("y");
            mInfo.setLongitude(longitude);

        } catch (JSONException e) {
            e.printStackTrace();
            mInfo = null;
        }
        return mInfo;
    }

    /**
     * Returns content.addr.detail, or null when the path or key is absent.
     */
    public String getLocateName() {
        String mInfo;
        try {
            JSONObject json = new JSONObject(mRes);
            json = json.getJSONObject("content");
            json = json.getJSONObject("addr");
            mInfo = json.getString("detail");
        } catch (JSONException e) {
            e.printStackTrace();
            mInfo = null;
        }
        return mInfo;
    }
}
