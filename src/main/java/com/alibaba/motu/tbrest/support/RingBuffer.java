/*
 * Fixed-capacity FIFO ring where head is the next write slot and the oldest item sits at (head -
 * size + capacity) % capacity. When full, push overwrites the oldest and returns it. Example: with
 * capacity 3, pushing a, b, c, d returns a on the fourth push, and pop then yields b.
 */
package com.alibaba.motu.tbrest.support;

@SuppressWarnings("unchecked")
public class RingBuffer<T> {

    private final Object[] items;

    private final int capacity;

    private int head = 0;

    private int size = 0;

    public RingBuffer(int capacity) {
        items = new Object[capacity];
        this.capacity = capacity;
    }

    public T push(T newItem) {
        T result = (T) items[head];
        items[head] = newItem;
        head = (head + 1) % capacity;
        if (size < capacity) {
            ++size;
        }
        return result;
    }

    public T pop() {
        if (isEmpty()) {
            return null;
        }
        T result = (T) items[(head - size + capacity) % capacity];
        items[(head - size + capacity) % capacity] = null;
        --size;
        return result;
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
