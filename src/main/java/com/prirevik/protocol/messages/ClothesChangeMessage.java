package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

/**
 * Fields go on the wire in one fixed order in both layouts: stat, ticket, nickname, token, slotId,
 * sessionKey, region, signature, version. A field added, removed or moved has to change the same
 * way in all four read and write methods, or the reader puts bytes into the wrong fields.
 */
public class ClothesChangeMessage extends com.prirevik.net.Message {
	
	/** The stat value of this message. */
	public BaseStat stat = new BaseStat();
	/** The ticket value of this message. */
	public String ticket = "";
	/** The nickname value of this message. */
	public String nickname = "";
	/** The token value of this message. */
	public String token = "";
	/** The slotId value of this message. */
	public Integer slotId = 0;
	/** The sessionKey value of this message. */
	public String sessionKey = "";
	/** The region value of this message. */
	public String region = "";
	/** The signature value of this message. */
	public String signature = "";
	/** The version value of this message. */
	public Integer version = 0;
	
	/** Create a default instance of ClothesChangeMessage. */
	public ClothesChangeMessage() {
		super("ClothesChange1");
	}
	
	/** Read a ClothesChangeMessage instance from the given input stream. */
	public ClothesChangeMessage(PacketInputStream in) throws IOException {
		super("ClothesChange1", in);
		// An empty body is taken as version 1 with default values.
		if (in.available() == 0) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		// 42 followed by three zero bytes marks the version 1 tagged layout, 43 the field layout.
		final int mask = in.read();
		if (mask == 42) {
			// If any of the three bytes after 42 is nonzero, nothing more is read, the grunt
			// version is not set, and every field keeps its default.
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
	 * Read a ClothesChangeMessage's fields from the given input stream.
	 * Each field is preceded by an action: READ reads it, RETURN stops reading, anything else skips it.
	 */
	protected void readFields(PacketInputStream in) throws IOException {
		if (in.available() != 0) {
			// readAction gets the same 16 that writeFields writes before each field.
			switch (readAction(16, in)) {
				case READ:
					// stat
					in.pushLimit();
					// A new BaseStat is made before its subfields are read. A subfield that is
					// skipped or absent keeps the value of a new BaseStat.
					stat = new BaseStat();
					if (in.available() != 0) {
						switch (readAction(16, in)) {
							case READ:
								// stat.id
								stat.id = DataStreams.readLong(in);
								break;
							case RETURN:
								return;
							default:
								break;
						}
					}
					if (in.available() != 0) {
						switch (readAction(16, in)) {
							case READ:
								// stat.level
								stat.level = DataStreams.readInt(in);
								break;
							case RETURN:
								return;
							default:
								break;
						}
					}
					if (in.available() != 0) {
						switch (readAction(16, in)) {
							case READ:
								// stat.lastUpdated
								stat.lastUpdated = new Date(DataStreams.readLong(in));
								break;
							case RETURN:
								return;
							default:
								break;
						}
					}
					if (in.available() != 0) {
						switch (readAction(16, in)) {
							case READ:
								// stat.count
								stat.count = DataStreams.readInt(in);
								break;
							case RETURN:
								return;
							default:
								break;
						}
					}
					if (in.available() != 0) {
						switch (readAction(16, in)) {
							case READ:
								// stat.rank
								stat.rank = DataStreams.readInt(in);
								break;
							case RETURN:
								return;
							default:
								break;
						}
					}
					if (in.available() != 0) {
						switch (readAction(16, in)) {
							case READ:
								// stat.score
								stat.score = DataStreams.readInt(in);
								break;
							case RETURN:
								return;
							default:
								break;
						}
					}
					// Pairs with pushLimit above. It ends the stat block before the
					// top-level fields are read.
					in.popLimit();
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// ticket
					ticket = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// nickname
					nickname = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// token
					token = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// slotId
					slotId = DataStreams.readInt(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// sessionKey
					sessionKey = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// region
					region = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			switch (readAction(16, in)) {
				case READ:
					// signature
					signature = DataStreams.readString(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			// The last field has no RETURN case because no field follows it. Any action other than
			// READ leaves version at 0.
			switch (readAction(16, in)) {
				case READ:
					// version
					version = DataStreams.readInt(in);
					break;
				default:
					break;
			}
		}
	}
	
	/** Read a ClothesChangeMessage's fields as optional from the given input stream. */
	protected void readTagged(PacketInputStream in, boolean skipType) throws IOException {
		// stat
		if (skipType || in.available() != 0 && DataStreams.readInt(in) == 42) {
			// With skipType true, stat is read without a marker, because the constructor has
			// already used up the 42 and three zero bytes. Every later field needs an int 42 in
			// front of it. Because of the nesting, reading stops at the first absent or different
			// marker, and that field and all after it keep their defaults. A marker that fails the
			// check has still been consumed.
			stat = new BaseStat();
			stat.readFieldsOptional(in, false);
			// ticket
			if (in.available() != 0 && DataStreams.readInt(in) == 42) {
				ticket = DataStreams.readString(in);
				// nickname
				if (in.available() != 0 && DataStreams.readInt(in) == 42) {
					nickname = DataStreams.readString(in);
					// token
					if (in.available() != 0 && DataStreams.readInt(in) == 42) {
						token = DataStreams.readString(in);
						// slotId
						if (in.available() != 0 && DataStreams.readInt(in) == 42) {
							slotId = DataStreams.readInt(in);
							// sessionKey
							if (in.available() != 0 && DataStreams.readInt(in) == 42) {
								sessionKey = DataStreams.readString(in);
								// region
								if (in.available() != 0 && DataStreams.readInt(in) == 42) {
									region = DataStreams.readString(in);
									// signature
									if (in.available() != 0 && DataStreams.readInt(in) == 42) {
										signature = DataStreams.readString(in);
										// version
										if (in.available() != 0 && DataStreams.readInt(in) == 42) {
											version = DataStreams.readInt(in);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/** Write a ClothesChangeMessage's fields to the given output stream. */
	@Override
	public void writeFields(PacketOutputStream out) throws IOException {
		// stat
		out.write(16);
		// Each field, including each stat subfield, is preceded by the byte 16 that readFields
		// passes to readAction. The length prefix opened here must close right after stat.score
		// and before ticket, to match pushLimit and popLimit in readFields.
		out.pushLengthPrefix();
		// stat.id
		out.write(16);
		DataStreams.writeLong(out, stat.id);
		// stat.level
		out.write(16);
		DataStreams.writeInt(out, stat.level);
		// stat.lastUpdated
		out.write(16);
		// stat.lastUpdated must not be null, since getTime is called on it. A Date 1.5 seconds
		// after the epoch is written as the long 1500.
		DataStreams.writeLong(out, stat.lastUpdated.getTime());
		// stat.count
		out.write(16);
		DataStreams.writeInt(out, stat.count);
		// stat.rank
		out.write(16);
		DataStreams.writeInt(out, stat.rank);
		// stat.score
		out.write(16);
		DataStreams.writeInt(out, stat.score);
		out.popLengthPrefix();
		// ticket
		out.write(16);
		DataStreams.writeString(out, ticket);
		// nickname
		out.write(16);
		DataStreams.writeString(out, nickname);
		// token
		out.write(16);
		DataStreams.writeString(out, token);
		// slotId
		out.write(16);
		DataStreams.writeInt(out, slotId);
		// sessionKey
		out.write(16);
		DataStreams.writeString(out, sessionKey);
		// region
		out.write(16);
		DataStreams.writeString(out, region);
		// signature
		out.write(16);
		DataStreams.writeString(out, signature);
		// version
		out.write(16);
		DataStreams.writeInt(out, version);
	}
	
	/** Write a ClothesChangeMessage's fields to the given output stream as optional. */
	@Override
	public void writeDelimited(PacketOutputStream out) throws IOException {
		// stat
		DataStreams.writeInt(out, 42);
		// Each field here follows an int 42, which readTagged checks. If one marker is left out,
		// the reader stops at that field and leaves it and every later field at its default.
		stat.writeDelimited(out);
		// ticket
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, ticket);
		// nickname
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, nickname);
		// token
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, token);
		// slotId
		DataStreams.writeInt(out, 42);
		DataStreams.writeInt(out, slotId);
		// sessionKey
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, sessionKey);
		// region
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, region);
		// signature
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, signature);
		// version
		DataStreams.writeInt(out, 42);
		DataStreams.writeInt(out, version);
	}
}
