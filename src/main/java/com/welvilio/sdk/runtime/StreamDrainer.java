package com.welvilio.sdk.runtime;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the stream to its end and then throws the text away. The reader is closed both at the end
 * of the stream and on failure.
 */
final class StreamDrainer implements Runnable {
    private InputStream stream;

    StreamDrainer(InputStream in) {
        this.stream = in;
    }

    @Override
    public final void run() {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));
        StringBuffer stringBuffer = new StringBuffer();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                stringBuffer.append(line).append("\n");
            }
        } catch (Throwable e) {
            AgentUtils.closeQuietly(reader);
            return;
        }
        AgentUtils.closeQuietly(reader);
    }
}
