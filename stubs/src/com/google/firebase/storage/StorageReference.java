// Stand-in for Firebase Storage's StorageReference: a path below the local storage folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /**
     * Reads the stored file; a missing file or one over maxDownloadSizeBytes fails the task.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException("Object too large: " + file);
            }
            // Reads synchronously; the real call downloads asynchronously.
            return Task.succeeded(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Task.failed(e);
        }
    }
}
