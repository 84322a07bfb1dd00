/*
 * Declares one callback, pageSelect, that takes a selected position as an int.
 */
package com.privaria.beauty.comp.page;

public interface PageCompListener
{
    void pageSelect(int position);
}
