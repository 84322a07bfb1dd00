/*
 * Contract for moving an item from one position to another.
 */
package com.solvovan.yhshxc.activity.fragment.drag;

public interface DragAdapterInterface {
    void reOrder(int fromPosition, int toPosition);
}
