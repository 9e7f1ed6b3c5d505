/*
 * Serializable action made of a name and a payload; the payload is typed as Serializable so the
 * whole object can be serialized.
 */
package com.q360.fastconnect.api.bean;

import java.io.Serializable;

public class H5ActionInfo implements Serializable {
    public String name;
    public Serializable data;
}
