/*
 * Carries an event name and an optional payload; the name defaults to an empty string and the
 * payload to null.
 */
package com.sylarix.engine.china.eventbus;

public class HBEvent {
    public String name = "";
    public Object object;

    public HBEvent(){}

    public HBEvent(String tag){
        this.name = tag;
    }

    public HBEvent(String tag, Object object){
        this.name = tag;
        this.object = object;
    }

}
