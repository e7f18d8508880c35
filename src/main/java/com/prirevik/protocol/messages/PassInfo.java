/*
 * Holds a labelled, sourced pair of float values plus a delta, and reads or writes them in the two
 * encodings shared by these message classes. The stream constructor picks the reader from the
 * leading byte: 42 with three zero bytes for the delimited form, 43 for the tagged form, and an
 * empty stream for defaults. writeFields and writeDelimited produce those forms in the same field
 * order: label, source, startValue, endValue, delta. No relation among startValue, endValue and
 * delta is computed or checked here; each is read and written as given.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class PassInfo extends Message {

	public String label = "";
	public String source = "";
	public Float startValue = 0.0f;
	public Float endValue = 0.0f;
	public Float delta = 0.0f;

	public PassInfo() {
		super("PassInfo1");
	}

	public PassInfo(PacketInputStream input) throws IOException {
		super("PassInfo1", input);
		if (input.available() == 0) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		int version = input.read();
		switch (version) {
			case 42: {
				// The first nonzero byte here stops both the reads and the constructor, leaving
				// every field at its default.
				if (input.read() != 0 || input.read() != 0 || input.read() != 0) {
					return;
				}
				setVersion(ProtocolVersion.V1);
				readFields(input, true);
				return;
			}
			case 43: {
				readFields(input);
				return;
			}
		}
		// Any other leading byte, for example 0, is rejected with this exception.
		throw new RuntimeException("Incompatable grunt version '" + version + "'");
	}

	/**
	 * Tagged form: each field needs a READ result from readTag(16, ...). A RETURN or the end of
	 * input ends reading early; for example, a message holding only label and source leaves all
	 * three floats at 0.0.
	 */
	protected void readFields(PacketInputStream input) throws IOException {
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					label = DataStreams.readString(input);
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
					source = DataStreams.readString(input);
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
					startValue = DataStreams.readFloat(input);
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
					endValue = DataStreams.readFloat(input);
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
					delta = DataStreams.readFloat(input);
				}
			}
		}
	}

	/**
	 * Delimited form: after the optional leading marker, each further field is read only while
	 * input remains and the next int is 42. Because the checks are nested, the first failed check
	 * skips every later field.
	 */
	protected void readFields(PacketInputStream input, boolean read) throws IOException {
		if (!(read || input.available() != 0 && DataStreams.readInt(input) == 42)) {
			return;
		}
		label = DataStreams.readString(input);
		if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
			source = DataStreams.readString(input);
			if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
				startValue = DataStreams.readFloat(input);
				if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
					endValue = DataStreams.readFloat(input);
					if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
						delta = DataStreams.readFloat(input);
					}
				}
			}
		}
	}

	/**
	 * Each 0x10 byte is the tag that readFields(input) expects through readTag(16, ...).
	 */
	@Override
	public void writeFields(PacketOutputStream output) throws IOException {
		output.write(0x10);
		DataStreams.writeString(output, label);
		output.write(0x10);
		DataStreams.writeString(output, source);
		output.write(0x10);
		DataStreams.writeFloat(output, startValue);
		output.write(0x10);
		DataStreams.writeFloat(output, endValue);
		output.write(0x10);
		DataStreams.writeFloat(output, delta);
	}

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
        // A marker comes before every field, including the first, so this output is also what
        // readFields(input, false) reads.
        DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, label);
		DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, source);
		DataStreams.writeInt(output, 42);
		DataStreams.writeFloat(output, startValue);
		DataStreams.writeInt(output, 42);
		DataStreams.writeFloat(output, endValue);
		DataStreams.writeInt(output, 42);
		DataStreams.writeFloat(output, delta);
    }
}
