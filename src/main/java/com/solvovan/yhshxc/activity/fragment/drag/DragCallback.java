/*
 * Receives an item's position when a drag starts and when it ends.
 */
package com.solvovan.yhshxc.activity.fragment.drag;

public interface DragCallback {
    public void startDrag(int pos);
    public void endDrag(int pos);
}
