package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

/**
 * Fields go on the wire in one fixed order in both layouts: stat, ticket, nickname, token, slotId,
 * price, currency, receipt. Any change to a field must be made the same way in readFields,
 * readTagged, writeFields and writeDelimited, or values land in the wrong fields.
 */
public class ClothesPurchaseMessage extends com.prirevik.net.Message {
	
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
	/** The price value of this message. */
	public Integer price = 0;
	/** The currency value of this message. */
	public Integer currency = 0;
	/** The receipt value of this message. */
	public String receipt = "";
	
	/** Create a default instance of ClothesPurchaseMessage. */
	public ClothesPurchaseMessage() {
		super("ClothesPurchase1");
	}
	
	/** Read a ClothesPurchaseMessage instance from the given input stream. */
	public ClothesPurchaseMessage(PacketInputStream in) throws IOException {
		super("ClothesPurchase1", in);
		// An empty body is taken as version 1 with default values.
		if (in.available() == 0) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		// 42 followed by three zero bytes marks the version 1 tagged layout, 43 the field layout.
		final int mask = in.read();
		if (mask == 42) {
			// If any of the three bytes after 42 is nonzero, nothing more is read, the grunt
			// version stays unset, and all fields keep their defaults.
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
	 * Read a ClothesPurchaseMessage's fields from the given input stream.
	 * Each field is preceded by an action: READ reads it, RETURN stops reading, anything else skips it.
	 */
	protected void readFields(PacketInputStream in) throws IOException {
		if (in.available() != 0) {
			// The 16 here matches the byte writeFields puts before every field.
			switch (readAction(16, in)) {
				case READ:
					// stat
					in.pushLimit();
					// Made new before the subfields are read, so an absent or skipped subfield
					// keeps the value of a new BaseStat.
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
					// Closes the limit opened by pushLimit before the top-level fields that
					// follow stat.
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
					// price
					price = DataStreams.readInt(in);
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
					// currency
					currency = DataStreams.readInt(in);
					break;
				case RETURN:
					return;
				default:
					break;
			}
		}
		if (in.available() != 0) {
			// receipt is the last field and has no RETURN case. Any action other than READ leaves
			// it as "".
			switch (readAction(16, in)) {
				case READ:
					// receipt
					receipt = DataStreams.readString(in);
					break;
				default:
					break;
			}
		}
	}
	
	/** Read a ClothesPurchaseMessage's fields as optional from the given input stream. */
	protected void readTagged(PacketInputStream in, boolean skipType) throws IOException {
		// stat
		if (skipType || in.available() != 0 && DataStreams.readInt(in) == 42) {
			// skipType true reads stat with no marker, because the constructor already consumed
			// the 42 and three zero bytes. Each later field needs an int 42 first. Reading stops
			// at the first absent or different marker, so that field and every later one keep
			// their defaults. A failed marker is still consumed.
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
							// price
							if (in.available() != 0 && DataStreams.readInt(in) == 42) {
								price = DataStreams.readInt(in);
								// currency
								if (in.available() != 0 && DataStreams.readInt(in) == 42) {
									currency = DataStreams.readInt(in);
									// receipt
									if (in.available() != 0 && DataStreams.readInt(in) == 42) {
										receipt = DataStreams.readString(in);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/** Write a ClothesPurchaseMessage's fields to the given output stream. */
	@Override
	public void writeFields(PacketOutputStream out) throws IOException {
		// stat
		out.write(16);
		// Every field and stat subfield follows the byte 16 that readFields hands to readAction.
		// The prefix must close after stat.score and before ticket, matching the length limit in
		// readFields.
		out.pushLengthPrefix();
		// stat.id
		out.write(16);
		DataStreams.writeLong(out, stat.id);
		// stat.level
		out.write(16);
		DataStreams.writeInt(out, stat.level);
		// stat.lastUpdated
		out.write(16);
		// stat.lastUpdated must be non-null because getTime is called on it. It is written as
		// milliseconds since the epoch, so 1.5 seconds after it becomes 1500.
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
		// price
		out.write(16);
		DataStreams.writeInt(out, price);
		// currency
		out.write(16);
		DataStreams.writeInt(out, currency);
		// receipt
		out.write(16);
		DataStreams.writeString(out, receipt);
	}
	
	/** Write a ClothesPurchaseMessage's fields to the given output stream as optional. */
	@Override
	public void writeDelimited(PacketOutputStream out) throws IOException {
		// stat
		DataStreams.writeInt(out, 42);
		// Every field follows an int 42 that readTagged checks. If one is left out, the reader
		// stops there and that field and all later ones keep their defaults.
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
		// price
		DataStreams.writeInt(out, 42);
		DataStreams.writeInt(out, price);
		// currency
		DataStreams.writeInt(out, 42);
		DataStreams.writeInt(out, currency);
		// receipt
		DataStreams.writeInt(out, 42);
		DataStreams.writeString(out, receipt);
	}
}
