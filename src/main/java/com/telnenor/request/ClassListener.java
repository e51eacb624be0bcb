package com.telnenor.request;

/**
 * Receives the parsed body of a Request. The return value is not read by Request.
 */
public interface ClassListener<T> {
    boolean onData(T data);
}
