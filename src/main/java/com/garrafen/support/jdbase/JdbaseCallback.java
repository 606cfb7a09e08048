/*
 * Receives one host result as a code, a data string and an extra string.
 */
package com.garrafen.support.jdbase;

/*
 主机回调
 */
public interface JdbaseCallback {
    void onResult(int code, String data, String extra);
}
