/*
 * A first-in, first-out list that drops its oldest item to make room once it holds limit items.
 */
package com.q360.voice.base.common;

import java.util.Collection;
import java.util.LinkedList;

public class BoundedQueue<E> {

    private LinkedList<E> items;

    private int limit;

    public BoundedQueue(int limit) {
        this.limit = limit;
        items = new LinkedList<>();
    }

    public BoundedQueue(Collection<? extends E> collection, int limit) {
        this.limit = limit;
        items = new LinkedList<E>(collection);
    }

    public void add(E e) {
        // With limit 3 and items a, b, c, adding d removes a and leaves b, c, d; the collection
        // constructor does not trim, so only one item is dropped per add.
        if (items.size() >= limit) {
            items.poll();
        }
        items.offer(e);
    }

    public void remove(int index) {
        items.remove(index);
    }

    public int size() {
        return items.size();
    }

    public LinkedList<E> getItems() {
        return items;
    }
}
