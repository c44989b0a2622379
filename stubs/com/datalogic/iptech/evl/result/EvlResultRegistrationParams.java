package com.datalogic.iptech.evl.result;

/** Stand-in for the EVL result registration. */
public class EvlResultRegistrationParams {
}
