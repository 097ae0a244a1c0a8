package com.welvilio.sdk.runtime;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// Dumps the current logcat output, then clears the log buffer.
final class LogcatCollector implements TimedThread.ResultSupplier {
    LogcatCollector() {
    }

    @Override
    public final Object supply() {
        Process process = null;
        StringBuffer logcatBuffer = new StringBuffer();
        Process logcatClear = null;
        BufferedReader bufferedReader = null;
        try {
            List<String> commandList = new ArrayList();
            commandList.add("logcat");
            commandList.add("-d");
            commandList.add("-v");
            commandList.add("time");
            List<String> logcatClearList = new ArrayList();
            logcatClearList.add("logcat");
            logcatClearList.add("-c");
            // "-d" dumps the buffer and exits rather than streaming, so the read loop ends. "-v
            // time" adds a timestamp to each line.
            process = Runtime.getRuntime().exec((String[]) commandList.toArray(new String[commandList.size()]));
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (process.getErrorStream() != null) {
                AgentUtils.drainStream(process.getErrorStream());
            }
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                logcatBuffer.append(new StringBuilder(String.valueOf(line)).append("\n").toString());
            }
            // Clearing starts only after the whole dump has been read. Lines logged between the
            // two commands are lost.
            logcatClear = Runtime.getRuntime().exec((String[]) logcatClearList.toArray(new String[logcatClearList.size()]));
            if (!(logcatClear.getInputStream() == null || logcatClear.getErrorStream() == null)) {
                AgentUtils.drainStream(logcatClear.getInputStream());
                AgentUtils.drainStream(logcatClear.getErrorStream());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    // exitValue throws while the process is still running, which sends control to
                    // destroy().
                    process.exitValue();
                }
            } catch (Throwable th) {
                process.destroy();
            }
            if (logcatClear != null) {
                try {
                    logcatClear.destroy();
                } catch (Throwable ignored) {
                    logcatClear.destroy();
                }
            }
        }
        // Each collected line ends with "\n".
        return logcatBuffer.toString();
    }
}
