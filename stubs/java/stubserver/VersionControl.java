package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in version check of dynamic.portal.example (pvc.fcg?pid=..&appver=VERSIONCODE&sysver=..):
 * answers the latest version of the data file stubs/server/dynamic.portal.example/pvc.fcg, with
 * type="0" (no update) when the client's appver is already that version or newer.
 */
public final class VersionControl {

    private static final Pattern LATEST = Pattern.compile("latest_vercode=\"(\\d+)\"");
    private static final Pattern APPVER = Pattern.compile("(?:^|&)appver=(\\d+)");

    static final StubServer.Handler HANDLER = (exchange, host) -> {
        File file = new File(new File(StubServer.DATA, host), exchange.getRequestURI().getPath());
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Matcher latest = LATEST.matcher(xml);
        Matcher appver = APPVER.matcher(query == null ? "" : query);
        if (latest.find() && appver.find() && Integer.parseInt(appver.group(1)) >= Integer.parseInt(latest.group(1))) {
            xml = xml.replaceFirst(" type=\"\\d+\"", " type=\"0\"");
        }
        StubServer.sendText(exchange, "text/xml", xml);
    };

    private VersionControl() {
    }
}
