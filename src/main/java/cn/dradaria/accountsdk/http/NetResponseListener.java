/*
 * Callback through which a finished request hands back its typed result.
 */
package cn.dradaria.accountsdk.http;

public interface NetResponseListener<T> {
    void onResult(T result);
}
