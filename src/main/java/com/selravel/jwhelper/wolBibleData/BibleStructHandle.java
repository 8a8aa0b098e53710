package com.selravel.jwhelper.wolBibleData;

import com.selravel.jwhelper.merged.SVG;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

public final class BibleStructHandle {
	public int state = 0;
	public final SVG bibleData;

	public BibleStructHandle(String bibleStructureId) {
		bibleData = new SVG(bibleStructureId);
	}

	/**
	 * Checks up to 11 times, the last after the final sleep. The sleep is 1000 * (10 / timeOut) ms with integer division: 1s five
	 * times, then 2, 2, 3, 5 and 10s, so about 27s in all. An interrupt is reported as
	 * TimeoutException.
	 */
	public static void waitUntilExists(File creationReady) throws TimeoutException {
		int timeOut = 10;
		for (; timeOut > 0; timeOut--) {
			Objects.toString(creationReady);
			if (creationReady.exists()) {
				return;
			}
			try {
				Thread.sleep(1000 * (10 / timeOut));
			}
			catch (InterruptedException e) {
				throw new TimeoutException("Download failed. " + e);
			}
		}
		if (timeOut <= 0 && !creationReady.exists()) {
			throw new TimeoutException("Download timed out.");
		}
	}

}
