/*
 * Holds a user profile record and converts it to and from two wire layouts. The record has an id,
 * a visibility setting, name, email, gender, locale and link strings, an update time and an access
 * token. The constructor that reads a stream picks the layout from a leading header byte: 0x2a
 * plus three zero bytes leads to readLegacyFields, 0x2b to readFields, and anything else throws.
 * writeFields emits the tagged layout that readFields parses, and writeDelimited emits the marker
 * layout that readLegacyFields parses. In each pair the field order must stay the same.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class FacebookInfo extends Message {

	public String id = "";

	/**
	 * Visibility travels as its enum ordinal, so reordering or removing Platform constants changes
	 * how messages decode.
	 */
	public Platform visibility = Platform.DEFAULT;

	public String firstName = "";

	public String lastName = "";

	public String email = "";

	public String gender = "";

	public String locale = "";

	public String link = "";

	/**
	 * Epoch zero stands as the default when no time is read.
	 */
	public Date lastUpdated = new Date(0);

	public String accessToken = "";

	public FacebookInfo() {
		super("FacebookInfo1");
	}

	public FacebookInfo(PacketInputStream in) throws IOException {
		super("FacebookInfo1", in);
		// An empty body counts as version 1, with all fields at their defaults.
		if(in.available() == 0 ) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		int version = in.read();
		// All three bytes after 0x2a must be zero for the marker path. Otherwise the constructor
		// returns with nothing more read and without calling setVersion.
		if (version == 0x2a) {
			version = in.read();
			if( version == 0 ) {
				version = in.read();
				if( version == 0 ) {
					version = in.read();
					if( version == 0 ) {
						setVersion(ProtocolVersion.V1);
						readLegacyFields(in, true);
					}
				}
			}
		}
		else if (version == 0x2b) {
			// The tagged path does not call setVersion here.
			readFields(in);
		}
		else {
			throw new RuntimeException("Incompatable grunt version '" + version + "'");
		}
	}

	protected void readFields(PacketInputStream in) throws IOException {
		if(in.available() == 0) return;
		// Before each field, tag 16 goes to readFieldAction. RETURN ends parsing, READ fills the
		// field, and other results skip it, keeping its default.
		switch(readFieldAction(16, in)) {
		case READ:
			id = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			int ordinal = DataStreams.readInt(in);
			// An ordinal outside 0 to values().length - 1 falls back to DEFAULT instead of
			// throwing; for example, -1, or a value equal to the number of constants, both give
			// DEFAULT.
			visibility = ((ordinal >= 0) && (ordinal < Platform.values().length) ? Platform.values()[ordinal] : Platform.DEFAULT);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			firstName = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			lastName = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			email = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			gender = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			locale = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			link = DataStreams.readString(in);
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			// Stored as epoch milliseconds, matching getTime in writeFields.
			lastUpdated = new Date(DataStreams.readLong(in));
			break;
		case RETURN:
			return;
		default:
		}
		if(in.available() == 0) return;
		switch(readFieldAction(16, in)) {
		case READ:
			// This last case needs no break, since nothing follows the switch.
			accessToken = DataStreams.readString(in);
		default:
		}
	}

	protected void readLegacyFields(PacketInputStream in, boolean legacyHeader) throws IOException {
		// With legacyHeader true, the constructor already consumed the first marker, so id is read
		// at once; otherwise the first int must equal 0x2a.
		if (legacyHeader || ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a))) {
			id = DataStreams.readString(in);
		}
		else {
			return;
		}
		// Each later field needs its own 0x2a int. The check reads that int even when it does not
		// match, so a short record stops at the first non-marker without going back.
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			int ordinal = DataStreams.readInt(in);
			visibility = ((ordinal >= 0) && (ordinal < Platform.values().length) ? Platform.values()[ordinal] : Platform.DEFAULT);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			firstName = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			lastName = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			email = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			gender = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			locale = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			link = DataStreams.readString(in);
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			lastUpdated = new Date(DataStreams.readLong(in));
		}
		else {
			return;
		}
		if ((in.available() != 0) && (DataStreams.readInt(in) == 0x2a)) {
			accessToken = DataStreams.readString(in);
		}
		else {
			return;
		}
	}

	@Override
	public void writeFields(PacketOutputStream out) throws IOException {
		// Tag byte 16 comes before every field, in the exact order readFields checks them.
		out.write(16);
		DataStreams.writeString(out, id);
		out.write(16);
		// The ordinal is written as an int; readFields maps out-of-range values back to DEFAULT.
		DataStreams.writeInt(out, visibility.ordinal());
		out.write(16);
		DataStreams.writeString(out, firstName);
		out.write(16);
		DataStreams.writeString(out, lastName);
		out.write(16);
		DataStreams.writeString(out, email);
		out.write(16);
		DataStreams.writeString(out, gender);
		out.write(16);
		DataStreams.writeString(out, locale);
		out.write(16);
		DataStreams.writeString(out, link);
		out.write(16);
		DataStreams.writeLong(out, lastUpdated.getTime());
		out.write(16);
		DataStreams.writeString(out, accessToken);
	}

	@Override
	public void writeDelimited(PacketOutputStream out) throws IOException {
		// The int 0x2a comes before each field, matching the checks in readLegacyFields.
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, id);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeInt(out, visibility.ordinal());
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, firstName);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, lastName);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, email);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, gender);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, locale);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, link);
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeLong(out, lastUpdated.getTime());
		DataStreams.writeInt(out, 0x2a);
		DataStreams.writeString(out, accessToken);
	}
}
