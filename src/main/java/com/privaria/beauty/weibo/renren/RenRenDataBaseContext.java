/*
 * Lazily creates and shares one RenrenDataHelper per process.
 */
package com.privaria.beauty.weibo.renren;

import android.content.Context;

public class RenRenDataBaseContext {
	private static RenrenDataHelper dataHelper = null;
    private static Object INSTANCE_LOCK = new Object();
    /**
     * 获取一个数据库初始化实例
     * @param context 数据库实例化时的上下文，__不能用空__
     */
    public static RenrenDataHelper getInstance(Context context){
    	
        // The lock stops two racing first calls from each creating a helper; later calls ignore
        // their context argument.
        synchronized (INSTANCE_LOCK) {
            if(dataHelper == null)
            	dataHelper = new RenrenDataHelper(context);
            return dataHelper;
        }
    }
}
