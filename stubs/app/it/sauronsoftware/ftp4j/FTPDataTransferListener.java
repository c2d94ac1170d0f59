/*
 * Stand-in for ftp4j's FTPDataTransferListener, which no registry serves here: the callbacks that
 * FTPClient.upload reports a transfer's progress to.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
