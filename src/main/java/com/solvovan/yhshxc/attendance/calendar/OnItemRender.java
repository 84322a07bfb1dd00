/*
 * Hook for drawing one calendar cell from its grid item.
 */
package com.solvovan.yhshxc.attendance.calendar;

public interface OnItemRender {
    public void onRender( CheckableLayout parentView,  CardGridItem item);
}
