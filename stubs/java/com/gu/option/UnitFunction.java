/*
 * Stand-in for com.gu.option.UnitFunction (com.gu:option, not served), the callback that
 * net.rdrei.android.dirchooser 3.2 passes to Option.foreach.
 */
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
