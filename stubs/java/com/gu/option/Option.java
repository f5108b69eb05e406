/*
 * Stand-in for com.gu.option.Option (com.gu:option, not served), which
 * net.rdrei.android.dirchooser 3.2's DirectoryChooserFragment calls at run time:
 * none(), some(T), option(T), get() and foreach(UnitFunction).
 */
package com.gu.option;

import java.util.NoSuchElementException;

public class Option<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> none() {
        return new Option<T>(null);
    }

    public static <T> Option<T> some(T value) {
        if (value == null) {
            throw new NullPointerException("some(null)");
        }
        return new Option<T>(value);
    }

    /** some(value), or none() when value is null. */
    public static <T> Option<T> option(T value) {
        return new Option<T>(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("none.get()");
        }
        return value;
    }

    public void foreach(UnitFunction<T> function) {
        if (value != null) {
            function.apply(value);
        }
    }
}
