// Stand-in for the thermal camera SDK core (not served by any registry): told when an import fails.
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCode;

public interface OnError {
    void onError(ErrorCode errorCode);
}
