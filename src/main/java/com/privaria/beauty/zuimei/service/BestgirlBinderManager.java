/*
 * Holds one shared ServiceConnection and the binder it delivers, so code that binds through
 * getConnection can later reach the service via getBinder. Call initConnection first, since
 * getConnection returns null until then.
 */
package com.privaria.beauty.zuimei.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BestgirlBinderManager{

    private static BestgirlBinderManager manager = new BestgirlBinderManager();
    private BestgirlBinder mBinder = null;
    private ServiceConnection conn = null;

    public static BestgirlBinderManager getInstance() {
        return manager;
    }
    
    public void setBinder(BestgirlBinder binder) {
    	this.mBinder = binder;
    }
    
    public BestgirlBinder getBinder() {
    	return mBinder;
    }
    
    public ServiceConnection getConnection(){
    	return conn;
    }
    
    public void initConnection() {
        this.conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	// The cast requires the service's bound IBinder to implement BestgirlBinder.
            	setBinder((BestgirlBinder)service);
            }
        };
    }
}
