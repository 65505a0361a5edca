package app.media;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import datasource.DataSource;
import datasource.DataSpec;
import datasource.SourceFactory;
import datasource.SourceReader;
import loading.Ids;
import util.Assertions;
import util.Util;

/**
 * Loads one URI through its own DataSource and hands the opened reader to callback.parse. result
 * is volatile because load() writes it on the loading thread and other threads read it.
 */
public final class LoadTask implements Loadable {
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final EventCallback callback;
    public final int priority;
    public final long id;
    public volatile Object result;

    public LoadTask(SourceFactory sourceFactory, Uri uri, EventCallback callback) {
        Map<String, String> emptyMap = Collections.EMPTY_MAP;
        Assertions.checkNotNull(uri, "The uri must be set.");
        DataSpec spec = new DataSpec(uri, 1, null, emptyMap, 0L, -1L, 1);
        this.dataSource = new DataSource(sourceFactory);
        this.dataSpec = spec;
        this.priority = 4;
        this.callback = callback;
        // Every task takes a distinct id from the shared counter, even when two tasks load the
        // same URI.
        this.id = Ids.nextId.getAndIncrement();
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void load() throws IOException {
        // Reset so the byte count covers only this load.
        this.dataSource.bytesRead = 0L;
        SourceReader sourceReader = new SourceReader(this.dataSource, this.dataSpec);
        try {
            sourceReader.open();
            Uri uri = this.dataSource.upstream.getUri();
            // Throws NullPointerException if the upstream has no URI, before parse can see a null.
            uri.getClass();
            this.result = this.callback.parse(uri, sourceReader);
        } finally {
            int sdkInt = Util.sdkInt;
            try {
                // Always closes the reader, even when open or parse throws. A failure to close is
                // ignored, so it cannot replace the parse error or discard a result already set.
                sourceReader.close();
            } catch (IOException e) {
            }
        }
    }
}
