/*
 * An IP address and port pair, fixed at construction, that the IP frames of IUHFProtocolParseUrx
 * take and return.
 */
package com.rscja.deviceapi.entity;

public class UhfIpConfig {
    private final String ip;
    private final int port;

    public UhfIpConfig(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
