package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;

/**
 * host then port, in this order, in both layouts. A change to either has to be made in all four
 * read and write methods alike.
 */
public class ConnectToMessage extends com.prirevik.net.Message {
	
	/** The host value of this message. */
	public String host = "";
	/** The port value of this message. */
	public Integer port = 0;
	
	/** Create a default instance of ConnectToMessage. */
	public ConnectToMessage() {
		super("ConnectTo1");
	}
	
	/** Read a ConnectToMessage instance from the given input stream. */
	public ConnectToMessage(PacketInputStream in) throws IOException {
		super("ConnectTo1", in);
		// An empty body is taken as version 1 with default values.
		if (in.available() == 0) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		// 42 followed by three zero bytes marks the version 1 tagged layout, 43 the field layout.
		final int mask = in.read();
		if (mask == 42) {
			// A nonzero byte among these three leaves host and port at their defaults, and the
			// grunt version is not set.
			if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
				setVersion(ProtocolVersion.V1);
				readTagged(in, true);
			}
		} else if (mask == 43) {
			readFields(in);
		} else {
			throw new RuntimeException("Incompatable grunt version '" + mask + "'");
		}
	}
	
	/**
	 * Read a ConnectToMessage's fields from the given input stream.
	 * Each field is preceded by an action: READ reads it, RETURN stops reading, anything else skips it.
	 */
	protected void readFields(PacketInputStream in) throws IOException {
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// host
					host = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			// port is the last field and has no RETURN case. Any action other than READ leaves it
			// at 0.
			switch (readAction(16, in)) {
				case READ:
					// port
					port = DataStreams.readInt(in);
					break;
				default:
					break;
			}
		}
	}
	
	/** Read a ConnectToMessage's fields as optional from the given input stream. */
	protected void readTagged(PacketInputStream in, boolean skipType) throws IOException {
		// host
		if (skipType || in.available() != 0 && DataStreams.readInt(in) == 42) {
			// Reached without a marker when skipType is true, since the constructor has consumed
			// the 42 and three zero bytes. port is read only if host was and an int 42 comes next.
			// Otherwise it stays 0.
			host = DataStreams.readString(in);
			// port
			if (in.available() != 0 && DataStreams.readInt(in) == 42) {
				port = DataStreams.readInt(in);
			}
		}
	}
	
	/** Write a ConnectToMessage's fields to the given output stream. */
	@Override
	public void writeFields(PacketOutputStream out) throws IOException {
		// host
		out.write(16);
		// Each field follows the byte 16 that readFields passes to readAction.
		DataStreams.writeString(out, host);
		// port
		out.write(16);
		DataStreams.writeInt(out, port);
	}
	
	/** Write a ConnectToMessage's fields to the given output stream as optional. */
	@Override
	public void writeDelimited(PacketOutputStream out) throws IOException {
		// host
		DataStreams.writeInt(out, 42);
		// Each value follows an int 42 that readTagged checks. Without it, the reader leaves that
		// field at its default.
		DataStreams.writeString(out, host);
		// port
		DataStreams.writeInt(out, 42);
		DataStreams.writeInt(out, port);
	}
}
