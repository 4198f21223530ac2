/*
 * Unchecked exception whose toString yields just the message, leaving out the class name.
 */
package org.dortemex.ind.proclassify.core;

public class MSCRuntimeException extends RuntimeException {
    public MSCRuntimeException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public MSCRuntimeException(String msg) {
        super(msg);
    }

    public String toString() {
        return getMessage();
    }
}
