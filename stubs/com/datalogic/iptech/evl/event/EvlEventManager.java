package com.datalogic.iptech.evl.event;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stand-in for the EVL events queue. */
public class EvlEventManager {
    private final long id;
    private final ConcurrentLinkedQueue<Integer> events = new ConcurrentLinkedQueue<>();

    public EvlEventManager(long id) {
        this.id = id;
    }

    public long GetID() {
        return id;
    }

    /** The next event, or 0 when none is waiting. */
    public int GetEvent() throws EVLException {
        Integer e = events.poll();
        return e == null ? 0 : e;
    }

    public void add(int event) {
        events.add(event);
    }
}
