/*
 * Carries an A/B test assignment, made of a nested stat record plus name, group and bucket
 * strings, and converts it to and from two wire layouts. The constructor that reads a stream picks
 * the layout from a leading header byte. A 0x2a header followed by three zero bytes selects the
 * marker layout read by readLegacyFields, and 0x2b selects the tagged layout read by readFields.
 * writeFields produces the tagged layout and writeDelimited the marker one, and each reader must
 * take fields in the order its writer emits them.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class ABTestingInfo extends Message {

	/**
	 * These defaults stay when a field is absent, since both readers stop at the first missing
	 * field.
	 */
	public BaseStat data = new BaseStat();

	public String name = "";

	public String group = "";

	public String bucket = "";

	public ABTestingInfo() {
		super("ABTesting1");
	}

	public ABTestingInfo(PacketInputStream in) throws IOException {
		super("ABTesting1", in);
		// An empty body after the base header counts as version 1, with every field left at its
		// default.
		if(in.available() == 0 ) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		int version = in.read();
		// If any of the three bytes after 0x2a is non-zero, nothing more is read and no version is
		// set here.
		if (version == 0x2a) {
			version = in.read();
			if( version == 0 ) {
				version = in.read();
				if( version == 0 ) {
					version = in.read();
					if( version == 0 ) {
						setVersion(ProtocolVersion.V1);
						// true makes readLegacyFields skip the first marker check, because the
						// header bytes were already consumed here.
						readLegacyFields(in, true);
					}
				}
			}
		}
		else if (version == 0x2b) {
			readFields(in);
		}
		else {
			throw new RuntimeException("Incompatable grunt version '" + version + "'");
		}
	}

	protected void readFields(PacketInputStream in) throws IOException {
		if(in.available() == 0) return;
		// readFieldAction is called with tag 16 before each field. READ parses the field, RETURN
		// stops parsing, and any other result leaves the field at its default and moves on to the
		// next.
		switch(readFieldAction(16, in)) {
		case READ:
			// pushLimit and popLimit bracket the six stat sub-fields, matching the
			// pushLengthPrefix and popLengthPrefix pair around them in writeFields.
			in.pushLimit();
			data = new BaseStat();
			if(in.available() != 0) switch(readFieldAction(16, in)) {
			case READ:
				data.id = DataStreams.readLong(in);
				break;
			case RETURN:
				return;
			default:
			}
			if(in.available() != 0) switch(readFieldAction(16, in)) {
			case READ:
				data.level = DataStreams.readInt(in);
				break;
			case RETURN:
				return;
			default:
			}
			if(in.available() != 0) switch(readFieldAction(16, in)) {
			case READ:
				// The time travels as a long of epoch milliseconds, as getTime writes it in
				// writeFields.
				data.lastUpdated = new Date(DataStreams.readLong(in));
				break;
			case RETURN:
				return;
			default:
			}
			if(in.available() != 0) switch(readFieldAction(16, in)) {
			case READ:
				data.count = DataStreams.readInt(in);
				break;
			case RETURN:
				return;
			default:
			}
			if(in.available() != 0) switch(readFieldAction(16, in)) {
			case READ:
				data.rank = DataStreams.readInt(in);
				break;
			case RETURN:
				return;
			default:
			}
			if(in.available() != 0) switch(readFieldAction(16, in)) {
			case READ:
				data.score = DataStreams.readInt(in);
				break;
			case RETURN:
				return;
			default:
			}
			in.popLimit();
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			name = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			group = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			bucket = DataStreams.readString(in);
		default:
		}
	}

	protected void readLegacyFields(PacketInputStream in, boolean legacyHeader) throws IOException {
		// Each field is preceded by an int that must equal 0x2a, and reading stops at the first
		// other value or at the end of input. The int is consumed even when it does not match.
		if (legacyHeader || ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a))) {
			data = new BaseStat();
			// The stat record parses its own marker form, which pairs with data.writeDelimited in
			// writeDelimited.
			data.readFieldsOptional(in, false);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			name = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			group = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			bucket = DataStreams.readString(in);
		}
		else {
			return;
		}
	}

	@Override
	public void writeFields(PacketOutputStream out) throws IOException {
		// Tag byte 16 comes before every field, and the stat fields sit inside a length-prefixed
		// block; this order must match readFields.
		out.write(16);
		out.pushLengthPrefix();
		out.write(16);
		DataStreams.writeLong(out, data.id);
		out.write(16);
		DataStreams.writeInt(out, data.level);
		out.write(16);
		DataStreams.writeLong(out, data.lastUpdated.getTime());
		out.write(16);
		DataStreams.writeInt(out, data.count);
		out.write(16);
		DataStreams.writeInt(out, data.rank);
		out.write(16);
		DataStreams.writeInt(out, data.score);
		out.popLengthPrefix();
		out.write(16);
		DataStreams.writeString(out, name);
		out.write(16);
		DataStreams.writeString(out, group);
		out.write(16);
		DataStreams.writeString(out, bucket);
	}

	@Override
	public void writeDelimited(PacketOutputStream out) throws IOException {
		// The int 0x2a comes before each field, in the order readLegacyFields checks for it.
		DataStreams.writeInt(out, 0x2a);
		data.writeDelimited(out);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, name);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, group);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, bucket);
	}
}
