/*
 * Holds one page visit (url, page type, title, referrer, timestamp) and moves it through a packet
 * stream in two encodings. The stream constructor picks the encoding from a leading byte. A 42
 * followed by three zero bytes selects the marker-delimited form read by readFields(input, true).
 * A 43 selects the tagged form read by readFields(input), and an empty stream leaves every field
 * at its default. writeFields emits the tagged form, with byte 0x10 before each field, and
 * writeDelimited emits the delimited form, with int 42 before each field.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class PageView extends Message {

	public String url = "";
	public Platform pageType = Platform.DEFAULT;
	public String title = "";
	public String referrer = "";
	public java.util.Date timestamp = new java.util.Date(0);

	public PageView() {
		super("PageView1");
	}

	public PageView(PacketInputStream input) throws IOException {
		super("PageView1", input);
		// No bytes after the base header means a bare message: fields keep their defaults and the
		// version is set to V1.
		if (input.available() == 0) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		int version = input.read();
		switch (version) {
			case 42: {
				// The || short-circuits, so reading stops at the first nonzero byte; in that case
				// the constructor returns with every field still at its default.
				if (input.read() != 0 || input.read() != 0 || input.read() != 0) {
					return;
				}
				setVersion(ProtocolVersion.V1);
				// Passing true tells readFields that the leading marker has already been consumed
				// by the four bytes checked above.
				readFields(input, true);
				return;
			}
			case 43: {
				readFields(input);
				return;
			}
		}
		// Any first byte other than 42 or 43 ends here; for example 7 produces "... version '7'".
		throw new RuntimeException("Incompatable grunt version '" + version + "'");
	}

	/**
	 * Fields are read in writeFields order, each behind a tag checked with readTag(16, ...),
	 * matching the 0x10 that writeFields puts before each value. A RETURN tag, or running out of
	 * bytes, stops the read and later fields keep their defaults.
	 */
	protected void readFields(PacketInputStream input) throws IOException {
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					url = DataStreams.readString(input);
					break;
				}
				case RETURN: {
					return;
				}
			}
		}
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					int _ordinal = DataStreams.readInt(input);
					// An ordinal outside Platform's range, such as -1 or one past the last
					// constant, becomes Platform.DEFAULT instead of throwing.
					pageType = _ordinal >= 0 && _ordinal < Platform.values().length ? Platform.values()[_ordinal] : Platform.DEFAULT;
					break;
				}
				case RETURN: {
					return;
				}
			}
		}
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					title = DataStreams.readString(input);
					break;
				}
				case RETURN: {
					return;
				}
			}
		}
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					referrer = DataStreams.readString(input);
					break;
				}
				case RETURN: {
					return;
				}
			}
		}
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					timestamp = new java.util.Date(DataStreams.readLong(input));
				}
			}
		}
	}

	/**
	 * Delimited form: each field sits after an int 42. With read false the leading marker is read
	 * here and must be 42. After that, end of input or any other marker value stops the read,
	 * leaving the rest at defaults. A marker int is consumed even when it is not 42.
	 */
	protected void readFields(PacketInputStream input, boolean read) throws IOException {
		if (!(read || input.available() != 0 && DataStreams.readInt(input) == 42)) {
			return;
		}
		url = DataStreams.readString(input);
		if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
			int _ordinal = DataStreams.readInt(input);
			pageType = _ordinal >= 0 && _ordinal < Platform.values().length ? Platform.values()[_ordinal] : Platform.DEFAULT;
			if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
				title = DataStreams.readString(input);
				if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
					referrer = DataStreams.readString(input);
					if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
						timestamp = new java.util.Date(DataStreams.readLong(input));
					}
				}
			}
		}
	}

	@Override
	public void writeFields(PacketOutputStream output) throws IOException {
		output.write(0x10);
		DataStreams.writeString(output, url);
		output.write(0x10);
		DataStreams.writeInt(output, pageType.ordinal());
		output.write(0x10);
		DataStreams.writeString(output, title);
		output.write(0x10);
		DataStreams.writeString(output, referrer);
		output.write(0x10);
		DataStreams.writeLong(output, timestamp.getTime());
	}

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
        // This first 42 is what readFields(input, false) checks before url, as PageViews'
        // delimited read does for each element.
        DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, url);
		DataStreams.writeInt(output, 42);
		DataStreams.writeInt(output, pageType.ordinal());
		DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, title);
		DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, referrer);
		DataStreams.writeInt(output, 42);
		DataStreams.writeLong(output, timestamp.getTime());
    }
}
