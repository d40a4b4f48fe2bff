/*
 * Declares a one-method callback that passes a string item to its implementer.
 */
package com.product.listeners;

public interface PopupSelectListner {
    public void setItem(String item);
}
