/*
 * Subclasses receive typed data through notify; eventTag is package-private, so only this package
 * can set it.
 */
package com.sylarix.engine.china.eventbus;

public abstract class HBSubscription<T> {

    String eventTag;

    public abstract void notify(T data);
}
