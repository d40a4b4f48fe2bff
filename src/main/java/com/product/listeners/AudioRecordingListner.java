/*
 * Declares a one-method callback that hands a string item to its implementer.
 */
package com.product.listeners;

public interface AudioRecordingListner {
    public void setItem(String item);
}
