package com.zeus.pay.order.server;

/**
 * Result of a server order: the Zeus order id and the server's "data" text, which goes on to the
 * channel as the order extension.
 */
public class ServerOrderResult {
    private final String zeusOrderId;
    private final String response;

    public ServerOrderResult(String zeusOrderId, String response) {
        this.zeusOrderId = zeusOrderId;
        this.response = response;
    }

    /**
     * The extension is the server's data text, unchanged; zeusOrderId has no getter and shows only
     * in toString.
     */
    public String getExtension() {
        return response;
    }

    @Override
    public String toString() {
        return "ServerOrderResult{" +
                "zeusOrderId='" + zeusOrderId + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
