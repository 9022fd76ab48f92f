/*
 * A string-keyed property map that serializes itself to JSON text or bytes through Strings.toJson
 * and carries a one-way sealed flag.
 */
package com.lanvotro.instrument.internal;

import java.util.HashMap;

public final class PropertyMap extends HashMap<String, Object> implements Payload {

    public PropertyMap() {
    }

    public PropertyMap(HashMap<String, Object> props) {
        super(props);
    }

    @Override
    public final byte[] toBytes() {
        return Strings.toBytes(Strings.toJson(this).toString());
    }

    @Override
    public final String toJsonString() {
        return Strings.toJson(this).toString();
    }

	/**
	 * Only seal sets this, and nothing here clears it.
	 */
	private boolean sealed = false;

	final PropertyMap seal() {
		sealed = true;
		return this;
	}

	final boolean isSealed() {
		return sealed;
	}
}
