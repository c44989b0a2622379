package com.datalogic.iptech.evl.event;

/** Stand-in for the EVL event registration: which events to be told of. */
public class EvlEventRegistrationParams {
    public int eventType;
}
