/*
 * Marks a method with an integer id; runtime retention lets code read that id through reflection.
 */
package com.q360.fastconnect.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SuperObserver {
    int id();
}
