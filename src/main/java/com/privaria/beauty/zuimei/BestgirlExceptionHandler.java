/*
 * Turns message codes into short toasts shown with the application context: SESSION_OUT cancels
 * any earlier toast it tracks before showing its own, while NET_ERROR just shows a new one. Any
 * other code is ignored.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.beauty.R;

public class BestgirlExceptionHandler extends Handler {
    
    public static final int SESSION_OUT = 1;
    
    public static final int NET_ERROR = 2;
    
    private Context mContext = null;
    
    private Toast toast = null; 

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so construct this
     * on a thread that has one.
     */
    public BestgirlExceptionHandler() {
        super();
        mContext = BestGirlApp.getContext();        
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case SESSION_OUT:
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_session_out), Toast.LENGTH_SHORT);            
            toast.show();
            break;
        case NET_ERROR:
            toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT);
            toast.show();
            break;
        }

    }

}
