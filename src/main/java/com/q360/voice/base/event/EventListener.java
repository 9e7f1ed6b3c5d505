/*
 * Base listener whose compareTo returns 0, so listeners sort as equal unless a subclass overrides
 * it.
 */
package com.q360.voice.base.event;

public abstract class EventListener<T> implements Comparable<T> {

    public abstract void onEvent(int eventType, Object event);


    @Override
    public int compareTo(T t) {
        return 0;
    }


    public abstract void onCleared();
}
