package com.datalogic.iptech.evl;

import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;

import host.BarcodeField;

/**
 * Stand-in for the Datalogic EVL scan engine (MobyData). While the phase is on it looks at the
 * barcode in front of it (host.BarcodeField); a read goes to the result manager and the observer is
 * told that manager's id, with the engine's number for the symbology. Event 18 when a running
 * phase goes off.
 */
public class EvlManager {
    private static final EvlManager single = new EvlManager();
    private IEvlObserver observer;
    private EvlResultManager results;
    private EvlEventManager events;
    private EvlCommandManager commands;
    private BarcodeField.Scan scan;

    public static EvlManager getEvlInstance() {
        return single;
    }

    public synchronized int EVLCreate(IEvlObserver observer) throws EVLException {
        this.observer = observer;
        commands = new EvlCommandManager(new EvlCommandManager.Phase() {
            @Override
            public void on() {
                phaseOn();
            }

            @Override
            public void off() {
                phaseOff();
            }
        });
        return 1;
    }

    public synchronized int EVLDestroy() throws EVLException {
        phaseOff();
        observer = null;
        return 1;
    }

    public synchronized EvlResultManager CreateResultManager(EvlResultRegistrationParams params) throws EVLException {
        results = new EvlResultManager(1);
        return results;
    }

    public synchronized EvlEventManager CreateEventManager(EvlEventRegistrationParams params) throws EVLException {
        events = new EvlEventManager(2);
        return events;
    }

    public EvlCommandManager GetCommandManager() throws EVLException {
        if (commands == null) {
            throw new EVLException("EVL not created");
        }
        return commands;
    }

    private synchronized void phaseOn() {
        if (scan != null && scan.isLive()) {
            return;
        }
        scan = BarcodeField.Scan.start(Long.MAX_VALUE / 2, (code, cancelled) -> {
            IEvlObserver o;
            synchronized (this) {
                if (cancelled || code == null || results == null) {
                    return;
                }
                EvlResult result = new EvlResult();
                result.stringValue = BarcodeField.bytes(code[1]);
                result.stringLength = result.stringValue.length;
                result.symbology = symbology(code[0]);
                results.add(result);
                o = observer;
            }
            if (o != null) {
                o.NotificationCallback(results.GetID());
            }
        });
    }

    private synchronized void phaseOff() {
        if (scan != null && scan.isLive()) {
            scan.cancel();
            event(18);
        }
    }

    /** The engine's number for the AIM id's symbology letter; 0 for one it has no number for. */
    private static int symbology(String aim) {
        int i = "QdCEAFGILzUHMe".indexOf(aim.length() > 1 ? aim.charAt(1) : ' ');
        return i < 0 ? 0 : new int[]{9930, 9900, 9904, 9914, 9906, 9910, 9908, 9912, 9902, 9948, 9944, 9970, 9960, 9932}[i];
    }

    private void event(int e) {
        if (events != null && observer != null) {
            events.add(e);
            observer.NotificationCallback(events.GetID());
        }
    }
}
