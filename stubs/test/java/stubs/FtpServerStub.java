// Stand-in for the FTP server that DataExporter uploads CSV files to: MockFtpServer's
// FakeFtpServer with DataExporter's account (FTP_USER / FTP_PASSWORD) and its folder /dms.
// DataExporter dials port 21 of the FTPServerName preference, so start() takes port 21 when it
// can be bound and an ephemeral port otherwise (then only a client that is told the port gets in).
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FtpServerStub {
    public static final String DIR = "/dms";

    private final UnixFakeFileSystem fs = new UnixFakeFileSystem();
    private FakeFtpServer server;

    public FtpServerStub() {
        fs.add(new DirectoryEntry(DIR));
    }

    public void start() {
        try {
            start(21);
        } catch (IllegalStateException e) {
            start(0);
        }
    }

    public void start(int port) {
        server = new FakeFtpServer();
        server.setServerControlPort(port);
        server.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", DIR));
        server.setFileSystem(fs);
        server.start();
        if (!server.isStarted()) {
            server.stop();
            throw new IllegalStateException("FTP stand-in could not listen on port " + port);
        }
    }

    public void stop() {
        server.stop();
    }

    public int port() {
        return server.getServerControlPort();
    }

    /** Names of the files that arrived in /dms. */
    @SuppressWarnings("unchecked")
    public List<String> files() {
        return fs.listNames(DIR);
    }

    /** Content of a file that arrived in /dms. */
    public byte[] read(String name) throws IOException {
        try (InputStream in = ((FileEntry) fs.getEntry(DIR + "/" + name)).createInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Manual run: FTP on port 21 (or the port given), user FTP_USER, password FTP_PASSWORD. */
    public static void main(String[] args) {
        FtpServerStub stub = new FtpServerStub();
        if (args.length > 0) stub.start(Integer.parseInt(args[0])); else stub.start();
        System.out.println("FTP stand-in on port " + stub.port() + ", user FTP_USER, folder " + DIR);
    }
}
