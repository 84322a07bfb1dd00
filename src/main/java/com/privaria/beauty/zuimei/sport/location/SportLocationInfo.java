/*
 * Holds one latitude and longitude pair as strings in a single process-wide instance, which
 * LocationJsonParse fills in place.
 */
package com.privaria.beauty.zuimei.sport.location;

import java.io.Serializable;

public class SportLocationInfo implements Serializable {

    private static final long serialVersionUID = 4196822462575671043L;

    private static SportLocationInfo mInstance = null;

    private static Object lock = new Object();

    private String latitude = null;
    private String longitude = null;

    /**
     * Checks for null again inside the lock, so that two threads arriving together still create
     * only one instance.
     */
    public static SportLocationInfo getInstance() {
        if (null == mInstance) {
            synchronized (lock) {
                if (null == mInstance) {
                    mInstance = new SportLocationInfo();
                }
            }
        }
        return mInstance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
