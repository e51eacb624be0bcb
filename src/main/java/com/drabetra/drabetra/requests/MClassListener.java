package com.drabetra.drabetra.requests;

import com.telnenor.request.ClassListener;

/**
 * Gets the parsed answer of an MMRequest; the return value is not read.
 */
public interface MClassListener<T> extends ClassListener<T> {
}
