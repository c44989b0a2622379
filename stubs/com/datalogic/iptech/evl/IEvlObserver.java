package com.datalogic.iptech.evl;

/** Stand-in for the EVL engine's observer: told the id of the manager that has something new. */
public interface IEvlObserver {
    void NotificationCallback(long id);
}
