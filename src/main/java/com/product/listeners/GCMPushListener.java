/*
 * Callback that PjsipMessageUtils fires with event strings such as "audioReceived" or "stage =1".
 */
package com.product.listeners;

public interface GCMPushListener {
    public void setItem(String item);
}
