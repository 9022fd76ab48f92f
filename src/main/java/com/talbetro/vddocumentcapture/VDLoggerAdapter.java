/*
 * Adapts the library logger interface by passing each tag and message unchanged to VDLogger.
 */
package com.talbetro.vddocumentcapture;

import com.zenratro.log.ILibraryLogger;
import com.zenratro.logger.VDLogger;

public final class VDLoggerAdapter implements ILibraryLogger {
    @Override
    public final void log (String tag, String msg) {
        VDLogger.log(tag, msg);
    }
}
