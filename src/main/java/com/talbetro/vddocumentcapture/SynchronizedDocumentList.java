/*
 * Holds a copy of the given document names and guards every method with one lock. replaceAll swaps
 * the contents under the lock, clone returns an independent snapshot, and first throws
 * IndexOutOfBoundsException when the list is empty.
 */
package com.talbetro.vddocumentcapture;

import java.util.ArrayList;
import java.util.List;

public final class SynchronizedDocumentList {
    public final Object lock = new Object();
    public final ArrayList<String> items;

    public SynchronizedDocumentList(List<String> documents) {
        this.items = new ArrayList<>(documents);
    }

    public final void replaceAll(ArrayList<String> newList) {
        synchronized(lock) {
            items.clear();
            items.addAll(newList);
        }
    }

    public final int size() {
        synchronized(lock) {
            return items.size();
        }
    }

    @Override
    public final ArrayList<String> clone() {
        synchronized(lock) {
            return new ArrayList<>(items);
        }
    }

    public final String first() {
        synchronized(lock) {
            return items.get(0);
        }
    }
}
