package com.privaria.beauty.zuimei;

/** Per-session cache of the signed-in user's data (BestGirlApp.getUserCache). */
public class UserCache extends SessionState {
}
