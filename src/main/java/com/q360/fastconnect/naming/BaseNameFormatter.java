/*
 * Stores a name for subclasses; its own format returns null until a subclass overrides it.
 */
package com.q360.fastconnect.naming;

public class BaseNameFormatter implements NameFormatter{

    public String name;

    public BaseNameFormatter(String name) {
        this.name = name;
    }

    @Override
    public String format(String scanName) {
        return null;
    }
}
