/*
 * Same result shape as JdbaseCallback, but onResult may throw RemoteException.
 */
package com.garrafen.support.jdbase.aidl;

import android.os.RemoteException;

/*
 主机跨进程回调
 */
public interface IAidlCallback {
    void onResult(int code, String data, String extra) throws RemoteException;
}
