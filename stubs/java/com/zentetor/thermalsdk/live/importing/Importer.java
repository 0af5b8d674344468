// Stand-in for the thermal camera SDK core (not served by any registry): lists and copies files from a camera.
package com.zentetor.thermalsdk.live.importing;

import java.io.IOException;
import java.util.List;

public interface Importer {
    @Deprecated
    List<FileObject> listImages(FolderObject workfolder, ListFlag... flags) throws IOException;

    List<FileObject> listImages(FolderObject workfolder) throws IOException;

    @Deprecated
    List<FolderObject> listWorkfolders(FolderObject workfolder, ListFlag... flags) throws IOException;

    List<FolderObject> listWorkfolders() throws IOException;

    void importFiles(List<FileObject> fileList, String localDirPath, CollisionOption collisionOption,
                     OnFileCompletion onCompletion, OnFileError onFileError, ProgressCallback onProgress);

    void importFile(FileObject importedFile, OnReceived<byte[]> onCompletion, OnError onError, ProgressCallback onProgress);

    void cancelAll();
}
