// Stand-in for the thermal camera SDK core (not served by any registry): told when one file of a batch fails.
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCode;

public interface OnFileError {
    void onFileError(FileObject fileObject, ErrorCode errorCode);
}
