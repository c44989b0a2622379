package com.rscja.deviceapi.exception;

/** The device is not set up for the module that was asked for. */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
