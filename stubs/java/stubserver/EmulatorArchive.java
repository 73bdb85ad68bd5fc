package stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in download of the enhanced-arcade emulator, downloads.example/android/m4d.apk: a zip that
 * holds the folder lib/ and in it libMAME4droid.so, the stand-in core built from stubs/native/MAME4droid.c. The app
 * unpacks it into its emulator folder and loads the library from there.
 */
public final class EmulatorArchive {

    static final File LIBRARY = new File("target/native", "libMAME4droid.so");

    static final StubServer.Handler HANDLER = (exchange, host) -> StubServer.sendContent(exchange, archive());

    private static File archive;

    private EmulatorArchive() {
    }

    private static synchronized File archive() throws IOException {
        if (archive == null) {
            File zip = File.createTempFile("m4d", ".apk");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("lib/"));
                out.putNextEntry(new ZipEntry("lib/" + LIBRARY.getName()));
                out.write(Files.readAllBytes(LIBRARY.toPath()));
                out.closeEntry();
            }
            archive = zip;
        }
        return archive;
    }
}
