package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for Play Games' saved games: keeps each snapshot's bytes in memory for the process. */
public class SnapshotsClient {
	private static final Map<String, byte[]> SNAPSHOTS = new ConcurrentHashMap<>();
	private static final Executor READER = Executors.newSingleThreadExecutor();

	/** Reads off the main thread; the result is null for a snapshot never written. */
	public Task<byte[]> read(String name) {
		return Tasks.call(READER, () -> SNAPSHOTS.get(name));
	}

	public void write(String name, byte[] data) {
		// Stores at once, returning nothing; Play Games commits via a returned Task.
		SNAPSHOTS.put(name, data);
	}
}
