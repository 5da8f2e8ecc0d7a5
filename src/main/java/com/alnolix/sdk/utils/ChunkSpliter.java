package com.alnolix.sdk.utils;

import java.util.Arrays;

/**
 * Cuts a byte array into chunks of at most chunkSize bytes and hands them out in order.
 */
public class ChunkSpliter {

    private final byte[] data;
    private final int chunkSize;

    public ChunkSpliter(byte[] data, int chunkSize) {
        this.data = data;
        this.chunkSize = chunkSize;
    }

    /**
     * Runs action on each chunk (with its index and the chunk count), stopping at the first result
     * that accept refuses; returns the last result, or null when there is no chunk.
     */
    public <R> R executeOnChunks(ChunkAction<R> action, ChunkAcceptor<R> accept) {
        int chunkCount = (data.length + chunkSize - 1) / chunkSize;
        R result = null;
        for (int i = 0; i < chunkCount; i++) {
            byte[] chunk = Arrays.copyOfRange(data, i * chunkSize, Math.min(data.length, (i + 1) * chunkSize));
            result = action.execute(chunk, i, chunkCount);
            if (!accept.accept(result)) {
                break;
            }
        }
        return result;
    }

    public interface ChunkAction<R> {
        R execute(byte[] chunk, int offset, int chunkCount);
    }

    public interface ChunkAcceptor<R> {
        boolean accept(R result);
    }
}
