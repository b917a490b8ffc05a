/*
 * An immutable scan result for EventBus subscribers.
 */
package com.quavovik.tm_new_time;

/**
 * 扫码结果, 经 EventBus 发出; timeStamp 是发起扫码的请求的时间。
 */
public class QREvent {
    /**
     * Equals the timeStamp that the web page sent with its qrcode request.
     */
    private final long timeStamp;
    private final String result;

    public QREvent(long timeStamp, String result) {
        this.timeStamp = timeStamp;
        this.result = result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getResult() {
        return result;
    }
}
