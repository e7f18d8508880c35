/*
 * Wraps a stream so that skip keeps going until n bytes are passed or the stream ends, because an
 * underlying skip may return 0 before the end.
 */
package com.w3i.b.a.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkippingInputStream extends FilterInputStream {
    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long nn = n;
        long total = 0;
        while (nn > 0) {
            long nskip = in.skip(nn);
            // When skip makes no progress, one byte is read to tell a stall from the end. For
            // example, n=5 with skip returning 0 and then 4 gives 1+4, for a total of 5.
            if (nskip == 0) {
                int ich = read();
                if (ich < 0) {
                    break;
                }
                nskip = 1;
            }
            total += nskip;
            nn -= nskip;
        }
        return total;
    }
}
