/*
 * Replacement for Firebase Storage's StorageReference: a path inside the bucket folder of FirebaseStorage. putFile
 * copies the file there; the returned task succeeds with the stored object's Uri or fails with the I/O error, and the
 * caller's success/failure listeners fire from it.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public final class StorageReference {

    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+", "");
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    public Task<Uri> putFile(Uri uri) {
        File target = new File(bucket, path);
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            try (InputStream in = Files.newInputStream(new File(uri.getPath()).toPath());
                 OutputStream out = Files.newOutputStream(target.toPath())) {
                in.transferTo(out);
            }
            return Tasks.forResult(Uri.fromFile(target));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
