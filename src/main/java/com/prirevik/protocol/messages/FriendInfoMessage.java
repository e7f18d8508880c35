/*
 * Carries a friend's name and id, both strings, in one of two wire layouts. The parsing
 * constructor reads a leading byte: 42 means a delimited body, checked for three zero bytes and
 * then read by readFriendInfoDelimited, while 43 means tagged fields read by readFriendInfoFields,
 * and any other byte throws a RuntimeException. Both readers take friendName first and friendId
 * second and may stop before the end, leaving the empty-string defaults in place. The two write
 * methods produce the bodies these readers consume.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class FriendInfoMessage extends Message {

    public String friendName;
    public String friendId;

    public FriendInfoMessage() {
        super("Friend1");
        this.friendName = "";
        this.friendId = "";
    }

    /**
     * Defaults are set after the base constructor runs, so any field the body does not supply
     * reads back as an empty string.
     */
    public FriendInfoMessage(PacketInputStream input) throws IOException {
        super("Friend1", input);
        this.friendName = "";
        this.friendId = "";
        // An empty body is still valid and gives a V1 message with both strings empty.
        if (input.available() == 0) {
            this.setVersion(ProtocolVersion.V1);
        } else {
            int firstByte = input.read();
            switch (firstByte) {
                case 42:
                case 43:
                    break;
                default:
                    throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
            if (firstByte == 42) {
                // Delimited layout: the marker is followed by three zero bytes
                if (input.read() == 0 && input.read() == 0 && input.read() == 0) {
                    this.setVersion(ProtocolVersion.V1);
                    this.readFriendInfoDelimited(input, true);
                }
            } else {
                this.readFriendInfoFields(input);
            }
        }
    }

    /**
     * Both fields expect the same tag value, 16. A RETURN from readFieldAction before friendId
     * leaves friendId empty, and any action other than READ or RETURN skips that field and moves
     * on.
     */
    protected void readFriendInfoFields(PacketInputStream input) throws IOException {
        if (input.available() != 0) {
            switch (this.readFieldAction(16, input)) {
            case READ:
                this.friendName = DataStreams.readString(input);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }

        if (input.available() != 0) {
            switch (this.readFieldAction(16, input)) {
            case READ:
                this.friendId = DataStreams.readString(input);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
    }

    /**
     * markerConsumed true skips the opening readInt because the constructor already consumed the
     * leading marker. friendId is read only if bytes remain and the next int is 42; an int that is
     * not 42 is still consumed.
     */
    protected void readFriendInfoDelimited(PacketInputStream input, boolean markerConsumed) throws IOException {
        if (markerConsumed || input.available() != 0 && DataStreams.readInt(input) == 42) {
            this.friendName = DataStreams.readString(input);
            if (input.available() != 0 && DataStreams.readInt(input) == 42) {
                this.friendId = DataStreams.readString(input);
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream output) throws IOException {
        // Each value is preceded by the byte 16, which is the tag readFriendInfoFields passes for
        // both fields.
        output.write(16);
        DataStreams.writeString(output, this.friendName);
        output.write(16);
        DataStreams.writeString(output, this.friendId);
    }

    @Override
    public void writeDelimited(PacketOutputStream output) throws IOException {
        // Each string follows an int 42; the second one is what readFriendInfoDelimited checks
        // before reading friendId.
        DataStreams.writeInt(output, 42);
        DataStreams.writeString(output, this.friendName);
        DataStreams.writeInt(output, 42);
        DataStreams.writeString(output, this.friendId);
    }
}
