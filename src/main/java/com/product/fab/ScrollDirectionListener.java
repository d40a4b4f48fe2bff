/*
 * Callback pair an implementer receives, one method per scroll direction.
 */
package com.product.fab;

public interface ScrollDirectionListener {
    void onScrollUp();
    void onScrollDown();
}
