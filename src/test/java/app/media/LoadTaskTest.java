/*
 * Runs a LoadTask over a temporary playlist file, using a file data source and an inline parser
 * that prefixes the uri's last path segment to the decoded text. It then checks both the parsed
 * result and the byte count the data source reports.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {
    @Test public void loadsAFileThroughItsDataSourceAndParser() throws Exception {
        File file = File.createTempFile("playlist", ".m3u8");
        Files.writeString(file.toPath(), "#EXTM3U\nseg0.ts\n");
        LoadTask task = new LoadTask(new FileDataSource.Factory(), Uri.fromFile(file), (uri, stream) -> uri.getLastPathSegment() + ":" + new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        task.load();
        assertEquals(file.getName() + ":#EXTM3U\nseg0.ts\n", task.result);
        // 16 is the length of "#EXTM3U\nseg0.ts\n" (7 + 1 + 7 + 1), so the whole file passed
        // through the data source.
        assertEquals(16L, task.dataSource.getBytesRead());
    }
}
