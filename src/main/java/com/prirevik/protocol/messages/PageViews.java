/*
 * Carries a list of PageView records and serializes them column by column: one element count, then
 * every url, every page type, every title, every referrer and every timestamp. The stream
 * constructor chooses the tagged or delimited reader by the same leading-byte scheme as PageView.
 * In the tagged form the whole list sits behind one tag and a length prefix. writeFields opens
 * that block with pushLengthPrefix, and readFields brackets it with pushLimit and popLimit. The
 * delimited form writes the count and then each element's own writeDelimited output, row by row.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class PageViews extends Message {

	/**
	 * Raw list: the writers cast each entry to PageView, so any other object placed here fails
	 * with ClassCastException when written.
	 */
	public java.util.List pageViews = new java.util.ArrayList<PageView>(0);

	public PageViews() {
		super("PageViews1");
	}

	public PageViews(PacketInputStream input) throws IOException {
		super("PageViews1", input);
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
			// a RETURN on any column pops the limit and leaves the block
			fields: switch (readTag(16, input)) {
				case READ: {
					// Paired with the pushLengthPrefix in writeFields; every exit from this case
					// pops it exactly once.
					input.pushLimit();
					// Elements are created up front with defaults so each column loop below can
					// fill one field across all of them. A missing column leaves that field at its
					// default in every element.
					int count = readCount(input);
					pageViews = new java.util.ArrayList<PageView>(count);
					for (int i = 0; i < count; ++i) {
						PageView element = new PageView();
						pageViews.add(element);
					}

					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								// Each column loop expects exactly count values after its tag, in
								// list order, as writeFields emits them.
								for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
									((PageView)i.next()).url = DataStreams.readString(input);
								}
								break;
							}
							case RETURN: {
								input.popLimit();
								break fields;
							}
						}
					}
					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
									// The ordinal is read before i.next(), and out-of-range values
									// map to Platform.DEFAULT as in PageView.
									int _ordinal = DataStreams.readInt(input);
									((PageView)i.next()).pageType = _ordinal >= 0 && _ordinal < Platform.values().length ? Platform.values()[_ordinal] : Platform.DEFAULT;
								}
								break;
							}
							case RETURN: {
								input.popLimit();
								break fields;
							}
						}
					}
					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
									((PageView)i.next()).title = DataStreams.readString(input);
								}
								break;
							}
							case RETURN: {
								input.popLimit();
								break fields;
							}
						}
					}
					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
									((PageView)i.next()).referrer = DataStreams.readString(input);
								}
								break;
							}
							case RETURN: {
								input.popLimit();
								break fields;
							}
						}
					}
					if (input.available() != 0) {
						switch (readTag(16, input)) {
							case READ: {
								for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
									((PageView)i.next()).timestamp = new java.util.Date(DataStreams.readLong(input));
								}
								break;
							}
							case RETURN: {
								input.popLimit();
								break fields;
							}
						}
					}
					input.popLimit();
					break;
				}
			}
		}
	}

	/**
	 * Delimited form: an optional leading 42 marker (skipped when read is true), then the count,
	 * then count elements. Each element is parsed by PageView.readFields(input, false), which
	 * expects the 42 that PageView.writeDelimited puts before its url.
	 */
	protected void readFields(PacketInputStream input, boolean read) throws IOException {
		if (!(read || input.available() != 0 && DataStreams.readInt(input) == 42)) {
			return;
		}
		int count = readCount(input);
		pageViews = new java.util.ArrayList<PageView>(count);
		for (int i = 0; i < count; ++i) {
			PageView element = new PageView();
			element.readFields(input, false);
			pageViews.add(element);
		}
	}

	/**
	 * Rejects a negative count or one larger than the bytes left. A corrupt count such as 1000000
	 * with 40 bytes available throws IOException instead of sizing a huge list.
	 */
	private static int readCount(PacketInputStream input) throws IOException {
		int count = DataStreams.readInt(input);
		if (count < 0 || count > input.available()) {
			throw new IOException("Invalid element count " + count);
		}
		return count;
	}

	/**
	 * Tagged form: one 0x10 tag, then a length-prefixed block holding the count and five tagged
	 * columns. An empty list writes count 0 and five tags with no values, which the reader's loops
	 * skip.
	 */
	@Override
	public void writeFields(PacketOutputStream output) throws IOException {
		output.write(0x10);
		output.pushLengthPrefix();
		DataStreams.writeInt(output, pageViews.size());
		output.write(0x10);
		for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
			DataStreams.writeString(output, ((PageView)i.next()).url);
		}
		output.write(0x10);
		for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
			DataStreams.writeInt(output, ((PageView)i.next()).pageType.ordinal());
		}
		output.write(0x10);
		for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
			DataStreams.writeString(output, ((PageView)i.next()).title);
		}
		output.write(0x10);
		for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
			DataStreams.writeString(output, ((PageView)i.next()).referrer);
		}
		output.write(0x10);
		for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
			DataStreams.writeLong(output, ((PageView)i.next()).timestamp.getTime());
		}
		// Closes the block opened by pushLengthPrefix; the two calls must stay paired.
		output.popLengthPrefix();
	}

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
        // This 42 is the marker readFields(input, false) checks before reading the count.
        DataStreams.writeInt(output, 42);
		DataStreams.writeInt(output, pageViews.size());
		for (java.util.Iterator i = pageViews.iterator(); i.hasNext();) {
			((PageView)i.next()).writeDelimited(output);
		}
    }
}
