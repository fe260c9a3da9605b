/*
 * Wraps a stream so that skip keeps going until the full count is skipped or the stream ends,
 * reading single bytes whenever the inner skip makes no progress.
 */
package com.velvivia.showimage.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip 跳满请求的字节数（网络流的 skip 可能少跳），供 BitmapFactory 解码网络流
 */
final class SkippingInputStream extends FilterInputStream {
	SkippingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			// When the inner skip returns 0, reading one byte tells a stall from the end of the
			// stream. For example, skip(100) with inner skips of 60 and then 0 reads one byte and
			// reaches 61.
			if (step == 0) {
				if (read() < 0) {
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		// Less than n is returned only when the stream ended first.
		return skipped;
	}
}
