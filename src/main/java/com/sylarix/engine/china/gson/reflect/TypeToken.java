/*
 * The type argument is read once, at construction, from the anonymous subclass's generic
 * superclass; a raw subclass, or a TypeToken built without a subclass, fails there with
 * ClassCastException.
 */
package com.sylarix.engine.china.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new TypeToken<List<String>>(){}.getType() gives List<String>.
 */
public class TypeToken<T> {
    private final Type mType;

    protected TypeToken() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return mType;
    }
}
