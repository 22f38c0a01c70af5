/*
 * Checks that FileLogger expands %...% macros in its directory and file patterns and creates the
 * folders. A name already in use gets a numeric suffix. Every write goes to disk and also to the
 * LogSink, under an upper-cased extension. It also checks RemoteFile paths, permission strings and
 * cloning. The anonymous sink knows only the Port macro and appends each delivery to got.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFilesTest {

    @TempDir
    Path tmp;

    final List<String> got = new ArrayList<>();

    final LogSink sink = new LogSink() {
        // Returning false leaves an unknown token, such as %Nope%, unexpanded in the name.
        public boolean expandMacro(StringBuffer sb, String token) {
            if (!token.equals("Port")) {
                return false;
            }
            sb.append("3306");
            return true;
        }

        public void receive(String extension, byte[] data) {
            got.add(extension + ":" + new String(data, StandardCharsets.UTF_8));
        }
    };

    FileLogger open(String dir, String file) {
        FileLogger log = new FileLogger(sink);
        log.setDirectoryPattern(dir);
        log.setFilePattern(file);
        log.openLogFile();
        return log;
    }

    static String read(String path) throws Exception {
        return Files.readString(Path.of(path));
    }

    @Test
    void logFilesAreNamedWrittenAndHandedToTheSink() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String year = today.substring(0, 4);
        // %date:yyyy% becomes the year and %Date% becomes yyyy-MM-dd. ".log" is added to the
        // current file name.
        FileLogger first = open(tmp + "/%date:yyyy%", "app-%Date%");
        assertTrue(new File(tmp.toFile(), year + "/app-" + today + ".log").isFile());
        // The same pattern opened again finds the file in use and adds "-2".
        FileLogger second = open(tmp + "/%date:yyyy%", "app-%Date%");
        assertTrue(second.getCurrentFile().endsWith("app-" + today + "-2"));

        // The file keeps the text exactly, but the sink gets it with the leading and trailing CR
        // LF removed, under "LOG".
        first.writeString(".log", "\r\n\r\nhello\r\n");
        first.writeString(".log", "again");
        assertEquals("\r\n\r\nhello\r\nagain", read(first.getCurrentFile() + ".log"));
        assertEquals(List.of("LOG:hello", "LOG:again"), got);

        // The current file is the real path of the folder plus the expanded name, with no
        // extension.
        assertEquals(tmp.toRealPath() + "/p-3306-%Nope%", open(tmp.toString(), "p-%Port%-%Nope%").getCurrentFile());
    }

    @Test
    void priorityLinesOnlyWhileEnabledAndBytesClamped() throws Exception {
        FileLogger log = open(tmp.toString(), "x");
        // Nothing is written until logging is enabled. Each logged line ends in CR LF.
        log.log(1, "off", "src");
        log.setEnabled(true);
        log.log(1, "on", "src");
        assertEquals("on\r\n", read(tmp + "/x.log"));

        // Offset 8 with length 5 is cut to the 2 bytes left, "89". The data goes to ".dat" plus
        // the extension and reaches the sink as "DAT.BIN".
        log.writeBinary(".bin", "0123456789".getBytes(StandardCharsets.UTF_8), 8, 5);
        assertEquals("89", read(tmp + "/x.dat.bin"));
        assertEquals(List.of("LOG:on\r\n", "DAT.BIN:89"), got);
    }

    @Test
    void folderThatCannotBeCreatedFailsUnlessIgnored() throws Exception {
        // A plain file named "plain" stops the "plain/sub" folder from being created, which fails
        // with code 701.
        Files.writeString(tmp.resolve("plain"), "");
        FileLogger log = new FileLogger(sink);
        log.setDirectoryPattern(tmp + "/plain/sub");
        FileAccessException e = assertThrows(FileAccessException.class, log::openLogFile);
        assertEquals(701, e.code);

        log.setIgnoreErrors(true);
        // With errors ignored, opening leaves no current file, yet writes still reach the sink.
        log.openLogFile();
        assertFalse(log.hasCurrentFile());
        log.writeString(".log", "dropped");
        assertEquals(List.of("LOG:dropped"), got);
    }

    @Test
    void remoteFilePathPermissionsAndCopy() throws Exception {
        assertEquals("/", new RemoteFile().getPath());
        RemoteFile file = new RemoteFile("u", "g", "f", "/home/u", 0);
        assertEquals("/home/u", file.getPath());
        // Mode 0 gives read-only permissions. 0x0400 adds owner write for files and 0x02 adds it
        // for directories.
        assertEquals("-r--r--r--", file.getFilePermissions());
        assertEquals("dr-xr-xr-x", file.getDirectoryPermissions());
        assertEquals("-rw-r--r--", new RemoteFile("u", "g", "f", "p", 0x0400).getFilePermissions());
        assertEquals("drwxr-xr-x", new RemoteFile("u", "g", "f", "p", 0x02).getDirectoryPermissions());

        FileOwner owner = new FileOwner() {};
        file.setOwner(owner);
        file.setLinkTarget("/target");
        RemoteFile copy = (RemoteFile) file.clone();
        assertEquals("/target", copy.getLinkTarget());
        // The owner field is private, so reflection checks that the clone holds the same owner
        // object.
        Field f = RemoteFile.class.getDeclaredField("owner");
        f.setAccessible(true);
        assertSame(owner, f.get(copy));
    }
}
