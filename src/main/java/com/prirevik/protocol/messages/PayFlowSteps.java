/*
 * Describes one step of a payment flow: a nested BaseStat plus a step count, retry count, flow id
 * and currency. The stream constructor chooses the tagged reader on leading byte 43 and the
 * delimited reader on 42 followed by three zero bytes, as the other message classes do. In the
 * tagged form the BaseStat is written inline as its own length-prefixed block of six tagged fields
 * (id, level, lastUpdated, count, rank, score). That block is read back inside a
 * pushLimit/popLimit bracket before the four outer fields. The delimited form hands the step to
 * BaseStat's own writeDelimited and readFieldsOptional.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class PayFlowSteps extends Message {

	public BaseStat step = new BaseStat();
	public Integer stepCount = 0;
	public Integer retryCount = 0;
	public String flowId = "";
	public String currency = "";

	public PayFlowSteps() {
		super("PayFlowSteps1");
	}

	public PayFlowSteps(PacketInputStream input) throws IOException {
		super("PayFlowSteps1", input);
		if (input.available() == 0) {
			setVersion(ProtocolVersion.V1);
			return;
		}
		int version = input.read();
		switch (version) {
			case 42: {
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
		throw new RuntimeException("Incompatable grunt version '" + version + "'");
	}

	protected void readFields(PacketInputStream input) throws IOException {
		if (input.available() != 0) {
			switch (readTag(16, input)) {
				case READ: {
					// Bounds the nested step to the block written between pushLengthPrefix and
					// popLengthPrefix in writeFields.
					input.pushLimit();
					// A fresh BaseStat means step fields absent from the stream keep BaseStat
					// defaults rather than values from an earlier read.
					step = new BaseStat();
					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								step.id = DataStreams.readLong(input);
								break;
							}
							case RETURN: {
								// A RETURN inside the step block returns from the whole method, so
								// stepCount, retryCount, flowId and currency keep their defaults.
								return;
							}
						}
					}
					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								step.level = DataStreams.readInt(input);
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
								// lastUpdated travels as epoch milliseconds, the value writeFields
								// takes from getTime(); for example, 0 reads back as the epoch
								// instant.
								step.lastUpdated = new java.util.Date(DataStreams.readLong(input));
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
								step.count = DataStreams.readInt(input);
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
								step.rank = DataStreams.readInt(input);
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
								step.score = DataStreams.readInt(input);
								break;
							}
							case RETURN: {
								return;
							}
						}
					}
					// Popped only after all six step fields have been handled, so the reads below
					// fall outside the step block.
					input.popLimit();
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
					stepCount = DataStreams.readInt(input);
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
					retryCount = DataStreams.readInt(input);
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
					flowId = DataStreams.readString(input);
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
					currency = DataStreams.readString(input);
				}
			}
		}
	}

	/**
	 * Delimited form: an optional leading marker, then the step in whatever layout
	 * BaseStat.readFieldsOptional reads with read false. Four fields follow, each behind an int 42
	 * marker; end of input or another marker value stops the read at that point.
	 */
	protected void readFields(PacketInputStream input, boolean read) throws IOException {
		if (!(read || input.available() != 0 && DataStreams.readInt(input) == 42)) {
			return;
		}
		step = new BaseStat();
		step.readFieldsOptional(input, false);
		if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
			stepCount = DataStreams.readInt(input);
			if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
				retryCount = DataStreams.readInt(input);
				if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
					flowId = DataStreams.readString(input);
					if (!(input.available() == 0 || DataStreams.readInt(input) != 42)) {
						currency = DataStreams.readString(input);
					}
				}
			}
		}
	}

	/**
	 * Tagged form: a tag, the length-prefixed step block with six tagged values, then four tagged
	 * outer fields. step and step.lastUpdated must be non-null because both are dereferenced here.
	 */
	@Override
	public void writeFields(PacketOutputStream output) throws IOException {
		output.write(0x10);
		output.pushLengthPrefix();
		output.write(0x10);
		DataStreams.writeLong(output, step.id);
		output.write(0x10);
		DataStreams.writeInt(output, step.level);
		output.write(0x10);
		DataStreams.writeLong(output, step.lastUpdated.getTime());
		output.write(0x10);
		DataStreams.writeInt(output, step.count);
		output.write(0x10);
		DataStreams.writeInt(output, step.rank);
		output.write(0x10);
		DataStreams.writeInt(output, step.score);
		output.popLengthPrefix();
		output.write(0x10);
		DataStreams.writeInt(output, stepCount);
		output.write(0x10);
		DataStreams.writeInt(output, retryCount);
		output.write(0x10);
		DataStreams.writeString(output, flowId);
		output.write(0x10);
		DataStreams.writeString(output, currency);
	}

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
        DataStreams.writeInt(output, 42);
		// The step writes itself at this position, and readFields(input, false) reads it back from
		// the same position through BaseStat.readFieldsOptional.
		step.writeDelimited(output);
		DataStreams.writeInt(output, 42);
		DataStreams.writeInt(output, stepCount);
		DataStreams.writeInt(output, 42);
		DataStreams.writeInt(output, retryCount);
		DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, flowId);
		DataStreams.writeInt(output, 42);
		DataStreams.writeString(output, currency);
    }
}
