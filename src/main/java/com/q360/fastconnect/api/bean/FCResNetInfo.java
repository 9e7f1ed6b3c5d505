package com.q360.fastconnect.api.bean;

/**
 * Only the event name is modelled here.
 */
public class FCResNetInfo  {
    /**
     * event  String, Event name
     */
    public String event;
}
