/*
 * Replacement for Firebase Storage (com.google.firebase:firebase-storage is not served). The bucket named by the
 * app's options is a local folder, <files dir>/firebase-storage/<bucket>, or <firebase.storage.root>/<bucket> when
 * that system property is set; uploads copy into it (see StorageReference).
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public final class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        String root = System.getProperty("firebase.storage.root");
        File rootFolder = root != null
                ? new File(root)
                : new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
        return new FirebaseStorage(new File(rootFolder, app.getOptions().getStorageBucket()));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
