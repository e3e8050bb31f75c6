package org.anddev.andengine.extension.input.touch.exception;

/** Stands in for the AndEngine MultiTouch extension's MultiTouchException. */
public class MultiTouchException extends RuntimeException {
}
