/*
 * Routes events by integer type to listeners kept in per-type lists sorted by priority. register
 * adds a listener once and re-sorts, dispatch walks the list in order, and unregister clears a
 * listener and drops empty lists.
 */
package com.q360.voice.base.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EventDispatcher {

    HashMap<Integer, List<EventListener>> listeners = new HashMap<>();

    public void register(int eventType, EventListener listener) {
        List<EventListener> eventListeners = listeners.get(eventType);
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
            listeners.put(eventType, eventListeners);
        }
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
        // 按照优先级进行排序
        Collections.sort(eventListeners);
    }

    public void unregister(int eventType, EventListener listener) {
        List<EventListener> eventListeners = listeners.get(eventType);
        if (eventListeners != null && listener != null) {
            // onCleared is called even when the listener was not in the list.
            listener.onCleared();
            eventListeners.remove(listener);
        }
        if (eventListeners != null && eventListeners.isEmpty()) {
            listeners.remove(eventType);
        }
    }

    public void dispatch(int eventType, Object event) {
        List<EventListener> eventListeners = listeners.get(eventType);
        if (eventListeners == null) {
            return;
        }
        for (EventListener l : eventListeners) {
            if (l instanceof PriorityListener) {
                PriorityListener priorityListener = (PriorityListener) l;
                // A PriorityListener gets consume instead of onEvent; returning true stops later
                // listeners from seeing the event.
                if (priorityListener.consume(eventType, event)) {
                    break;
                }
            } else {
                l.onEvent(eventType, event);
            }
        }
    }

}
