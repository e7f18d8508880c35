package com.prirevik.net;

import com.prirevik.net.core.MessageHandler;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

/**
 * Base of every message. A message is written as one self-delimiting record, so several can stand
 * one after another in a file or buffer:
 * [int length][type name][int sequence][int responseTo][body]. The body is the legacy layout
 * (writeDelimited) for V1, otherwise the byte 43 followed by the tagged layout (writeFields).
 * The subclass's reading constructor reads the body from its first byte on.
 */
public abstract class Message {
    /** Tag byte that opens the tagged layout. */
    private static final int TAGGED = 43;

    private final String type;
    private ProtocolVersion version = ProtocolVersion.V2;
    /** Set by the transport when the message is sent; 0 until then. */
    private int sequence;
    /** Sequence of the request this message answers; 0 for an unsolicited message. */
    private int responseTo;
    private MessageHandler handler;

    /**
     * Constructor for outgoing messages.
     */
    protected Message(String type) {
        this.type = type;
    }

    /**
     * Constructor for incoming messages: the type name has been read, the header follows.
     */
    protected Message(String type, PacketInputStream in) throws IOException {
        this.type = type;
        this.sequence = DataStreams.readInt(in);
        this.responseTo = DataStreams.readInt(in);
    }

    /** Writes the tagged layout, without the 43 that opens it. */
    public abstract void writeFields(PacketOutputStream out) throws IOException;

    /** Writes the legacy layout, starting with the 42 marker of its first field. */
    public abstract void writeDelimited(PacketOutputStream out) throws IOException;

    /**
     * Writes the whole record; {@code MessageFactory.read} reads it back.
     */
    public void write(PacketOutputStream out) throws IOException {
        out.pushLengthPrefix();
        DataStreams.writeString(out, type);
        DataStreams.writeInt(out, sequence);
        DataStreams.writeInt(out, responseTo);
        if (version == ProtocolVersion.V1) {
            writeDelimited(out);
        } else {
            out.write(TAGGED);
            writeFields(out);
        }
        out.popLengthPrefix();
    }

    /**
     * Reads the tag before a field: READ when it is {@code tag}, SKIP for 0 (field left out),
     * RETURN for anything else or the end of the stream.
     */
    protected ParseAction readFieldAction(int tag, PacketInputStream in) throws IOException {
        int b = in.read();
        if (b == tag) {
            return ParseAction.READ;
        }
        return b == 0 ? ParseAction.SKIP : ParseAction.RETURN;
    }

    protected ParseAction readAction(int tag, PacketInputStream in) throws IOException {
        return readFieldAction(tag, in);
    }

    protected ParseAction readTag(int tag, PacketInputStream in) throws IOException {
        return readFieldAction(tag, in);
    }

    protected ParseAction nextField(int tag, PacketInputStream in) throws IOException {
        return readFieldAction(tag, in);
    }

    public void setVersion(ProtocolVersion version) {
        this.version = version;
    }

    public ProtocolVersion getVersion() {
        return version;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }

    public void setResponseTo(int responseTo) {
        this.responseTo = responseTo;
    }

    public int getResponseTo() {
        return responseTo;
    }

    /**
     * Sets the handler that the reply to this message goes to. The reply is matched by its
     * responseTo, so the expected class is not kept.
     */
    public void setHandler(Class<?> responseType, MessageHandler handler) {
        this.handler = handler;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    /**
     * Short text for logs: type, sequence and, for a reply, the request's sequence.
     */
    public String describe() {
        return type + " #" + sequence + (responseTo != 0 ? " re #" + responseTo : "") + " " + version;
    }

    @Override
    public String toString() {
        return describe();
    }
}
