// Stand-in for the thermal camera SDK core (not served by any registry): told when one file of a batch is imported.
package com.zentetor.thermalsdk.live.importing;

public interface OnFileCompletion {
    void onFileCompletion(FileObject fileObject);
}
