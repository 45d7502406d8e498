// Stand-in for the push SDK's GTTransmitMessage: a pass-through message; its payload is the bytes
// the sender pushed.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
