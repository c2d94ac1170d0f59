/*
 * Stand-in for ftp4j's FTPClient, which no registry serves here: the members the app calls, with
 * the work handed to commons-net's FTPClient (port 21, passive mode, as ftp4j does by default).
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPClient {

    public static final int TYPE_TEXTUAL = 1;
    public static final int TYPE_BINARY = 2;

    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    public String[] connect(String host) throws IOException {
        client.connect(host);
        client.enterLocalPassiveMode();
        return new String[]{client.getReplyString()};
    }

    public void login(String username, String password) throws IOException {
        if (!client.login(username, password)) {
            throw new IOException("Login refused: " + client.getReplyString());
        }
    }

    public void setType(int type) throws IOException {
        client.setFileType(type == TYPE_BINARY ? org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE
                : org.apache.commons.net.ftp.FTP.ASCII_FILE_TYPE);
    }

    /** Stores the file under its own name in the current folder. */
    public void upload(File file, FTPDataTransferListener listener) throws IOException {
        // A null listener throws NullPointerException here, while ftp4j accepts null and skips the
        // callbacks.
        listener.started();
        boolean stored;
        try (InputStream in = new FileInputStream(file)) {
            stored = client.storeFile(file.getName(), in);
        } catch (IOException e) {
            listener.aborted();
            throw e;
        }
        if (!stored) {
            listener.failed();
            throw new IOException("Upload failed: " + client.getReplyString());
        }
        // ftp4j calls transferred after each chunk it sends; here it is called once, with the
        // whole length, after the store.
        listener.transferred((int) file.length());
        listener.completed();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (sendQuitCommand && client.isConnected()) {
            client.logout();
        }
        client.disconnect();
    }
}
