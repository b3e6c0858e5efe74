/*
 * Enum singleton that serves as both a no-argument and a one-argument factory of new empty
 * ArrayLists. The static helpers hand out INSTANCE under any generic type through unchecked casts.
 */
package io.reactivex.internal.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ThrowingFunction;

public enum a implements Callable<List<Object>>, ThrowingFunction<Object, List<Object>> {
    INSTANCE;

    @SuppressWarnings("unchecked")
    public static <T> Callable<List<T>> asCallable() {
        return (Callable)INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T, O> ThrowingFunction<O, List<T>> asFunction() {
        return (ThrowingFunction)INSTANCE;
    }

    @Override
    public List<Object> call() throws Exception {
        return new ArrayList<Object>();
    }

    @Override
    public List<Object> apply(Object t) throws Exception {
        // The argument is ignored, and each call returns a new list.
        return new ArrayList<Object>();
    }

}
