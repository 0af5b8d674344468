// Stand-in for the thermal camera SDK core (not served by any registry): an error domain that turns its codes into messages.
package com.zentetor.thermalsdk;

public abstract class ErrorCategory {
    protected abstract String getMessage(int code);

    public ErrorCode createErrorCode(int code) {
        return new ErrorCode(this, code);
    }
}
