package com.datalogic.iptech.evl.command;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EVL command interface: phase on/off (the scan), aimer, and properties, which
 * change only between OpenConfig and CloseConfig. Commands answer 1 for done.
 */
public class EvlCommandManager {
    public interface Phase {
        void on();

        void off();
    }

    private final Phase phase;
    private final Map<Integer, Integer> properties = new HashMap<>();
    private boolean config;

    public EvlCommandManager(Phase phase) {
        this.phase = phase;
    }

    public int PhaseOn() throws EVLException {
        phase.on();
        return 1;
    }

    public int PhaseOff() throws EVLException {
        phase.off();
        return 1;
    }

    public int AimStart() throws EVLException {
        return 1;
    }

    public int AimStop() throws EVLException {
        return 1;
    }

    public int OpenConfig() throws EVLException {
        config = true;
        return 1;
    }

    public int CloseConfig() throws EVLException {
        config = false;
        return 1;
    }

    public synchronized int SetProperty(EvlProperty p) throws EVLException {
        if (!config) {
            return 0;
        }
        properties.put(p.id, p.value);
        return 1;
    }

    public synchronized int SetProperties(EvlProperty[] ps) throws EVLException {
        for (EvlProperty p : ps) {
            if (SetProperty(p) != 1) {
                return 0;
            }
        }
        return 1;
    }

    public synchronized int GetProperty(EvlProperty p) throws EVLException {
        p.value = properties.getOrDefault(p.id, 0);
        return 1;
    }

    public synchronized int GetProperties(EvlProperty[] ps) throws EVLException {
        for (EvlProperty p : ps) {
            GetProperty(p);
        }
        return 1;
    }
}
