/*
 * Listener with an int priority that sorts lower values first and, by default, lets every event
 * pass on.
 */
package com.q360.voice.base.event;

public class PriorityListener extends EventListener {

    private int priority;

    @Override
    public int compareTo(Object o) {
        // The argument is cast, so it must be a PriorityListener; a null argument compares as
        // equal.
        PriorityListener pl = (PriorityListener) o;
        return comparePriority(pl);
    }

    public PriorityListener(int priority) {
        this.priority = priority;
    }

    public int comparePriority(PriorityListener other) {
        if(other == null){
            return 0;
        }
        return this.priority - other.priority;
    }

    @Override
    public void onEvent(int eventType, Object event) {
        // nop
    }

    @Override
    public void onCleared() {
        // nop
    }

    /**
     * 消费事件，不再进行事件传递。
     * @param eventType 事件类型
     * @param event 事件
     */
    public boolean consume(int eventType, Object event) {
        return false;
    }
}
