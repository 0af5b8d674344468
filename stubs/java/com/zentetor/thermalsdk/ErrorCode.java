// Stand-in for the thermal camera SDK core (not served by any registry): a code within an ErrorCategory, equal by category and code.
package com.zentetor.thermalsdk;

import java.util.Objects;

public final class ErrorCode {
    private final ErrorCategory category;
    private final int code;

    public ErrorCode(ErrorCategory category, int code) {
        this.category = category;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return category.getMessage(code);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorCode)) return false;
        ErrorCode other = (ErrorCode) o;
        return code == other.code && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(category, code);
    }

    @Override
    public String toString() {
        return category.getClass().getSimpleName() + ":" + code + " " + getMessage();
    }
}
