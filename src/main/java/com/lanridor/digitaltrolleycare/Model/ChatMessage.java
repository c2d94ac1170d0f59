/*
 * Immutable chat entry: the text and the sender flag are fixed when it is built.
 */
package com.lanridor.digitaltrolleycare.Model;

/** One message of the complaint chat; isMine marks the user's own. */
public class ChatMessage {
    private final String content;
    private final boolean isMine;

    public ChatMessage(String content, boolean isMine) {
        this.content = content;
        this.isMine = isMine;
    }

    public String getContent() {
        return content;
    }

    public boolean isMine() {
        return isMine;
    }
}
