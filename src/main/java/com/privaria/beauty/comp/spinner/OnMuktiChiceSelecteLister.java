/*
 * Declares one no-argument callback, onMuktiConfirm, that passes no data to the receiver.
 */
package com.privaria.beauty.comp.spinner;

public interface OnMuktiChiceSelecteLister
{
    void onMuktiConfirm();
}
