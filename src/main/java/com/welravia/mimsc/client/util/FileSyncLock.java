/*
 * Polls a file lock until it is taken or the timeout passes. HandleFileUtil holds it around each
 * read-modify-write of a kept file.
 */
package com.welravia.mimsc.client.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/** A lock on a file, shared by the processes and threads that use the same file. */
public class FileSyncLock {

	private final File lockFile;

	private final long timeoutSec;

	private FileChannel channel;

	private FileLock lock;

	public FileSyncLock(String dir, String lockFileName, long timeoutSec) {
		new File(dir).mkdirs();
		this.lockFile = new File(dir, lockFileName);
		this.timeoutSec = timeoutSec;
	}

	/** Waits up to the timeout for the lock; false when it was not had. */
	public boolean lock() {
		// timeoutSec 60 gives a deadline 60000 ms from now.
		long end = System.currentTimeMillis() + timeoutSec * 1000;
		try {
			channel = new RandomAccessFile(lockFile, "rw").getChannel();
			while (true) {
				try {
					lock = channel.tryLock();
				} catch (OverlappingFileLockException e) {
					lock = null;
				}
				if (lock != null) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					channel.close();
					return false;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			return false;
		}
	}

	public void unlock() {
		try {
			// Any error is ignored, including an unlock after a failed lock, where lock is null.
			lock.release();
			channel.close();
		} catch (Exception ignored) {
		}
	}
}
