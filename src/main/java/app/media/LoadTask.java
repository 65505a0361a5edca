/*
 * An ExoPlayer Loader.Loadable that downloads one URI with a GET and passes the stream to a
 * ParsingLoadable.Parser, keeping the parsed object in result. The constructor fixes the request
 * to the whole resource, with gzip allowed and no extra headers, and takes a fresh load-event id.
 * load then reads through a StatsDataSource, so the byte count can be read afterwards, parses, and
 * closes the stream whether or not parsing succeeded.
 */
package app.media;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.util.Assertions;

public final class LoadTask implements Loader.Loadable {
    public final StatsDataSource dataSource;
    public final DataSpec dataSpec;
    public final ParsingLoadable.Parser callback;
    public final int priority;
    public final long id;
    /**
     * volatile so a value written by load on the loading thread is visible to whichever thread
     * reads it afterwards.
     */
    public volatile Object result;

    public LoadTask(DataSource.Factory sourceFactory, Uri uri, ParsingLoadable.Parser callback) {
        Assertions.checkNotNull(uri, "The uri must be set.");
        DataSpec spec = new DataSpec.Builder().setUri(uri).setHttpMethod(DataSpec.HTTP_METHOD_GET).setHttpRequestHeaders(Collections.emptyMap()).setPosition(0L).setLength(C.LENGTH_UNSET).setFlags(DataSpec.FLAG_ALLOW_GZIP).build();
        this.dataSource = new StatsDataSource(sourceFactory.createDataSource());
        this.dataSpec = spec;
        this.priority = 4;
        this.callback = callback;
        this.id = LoadEventInfo.getNewId();
    }

    @Override
    public final void cancelLoad() {
    }

    @Override
    public final void load() throws IOException {
        // Zeroed first so that the byte count reflects only this load.
        this.dataSource.resetBytesRead();
        DataSourceInputStream sourceReader = new DataSourceInputStream(this.dataSource, this.dataSpec);
        try {
            sourceReader.open();
            // Taken from the opened source, so the parser gets the URI actually read, which can
            // differ from the requested one after a redirect.
            Uri uri = this.dataSource.getUri();
            // Throws NullPointerException here if the source reports no URI, before parse is
            // called.
            uri.getClass();
            this.result = this.callback.parse(uri, sourceReader);
        } finally {
            try {
                // Close errors are swallowed so they cannot replace an exception thrown by open or
                // parse.
                sourceReader.close();
            } catch (IOException e) {
            }
        }
    }
}
