/*
 * Callback contract that receives one parsed value of type T.
 */
package com.mitano.gold.interf;

public interface ParseCallBack<T> {
    public void parseJson(T callBack);
}
