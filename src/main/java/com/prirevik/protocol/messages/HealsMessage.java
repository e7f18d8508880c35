/*
 * Holds a BaseStat header plus amount, duration and source values, and converts them to and from
 * two byte layouts. writeFields emits a tagged layout with a 16 byte before every value and the
 * header's six values inside a length prefix, and readFields parses it. writeDelimited emits a
 * layout with an int 42 ahead of each top-level field, and readFieldsOptional parses that. The
 * stream constructor picks a reader from the first byte, so each writer and its reader must keep
 * the same field order.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class HealsMessage extends Message {
  public BaseStat header;
  public Integer amount;
  public Integer duration;
  public String source;
  
  public HealsMessage() {
    super("Heals1");
    header = new BaseStat();
    amount = 0;
    duration = 0;
    source = "";
  }
  
    /**
     * Decodes from in after the superclass constructor has taken its share of the stream. With
     * nothing left, the message is marked V1 and keeps every default: a new BaseStat, 0, 0 and the
     * empty string.
     */
    public HealsMessage(PacketInputStream in) throws IOException {
    super("Heals1", in);
    header = new BaseStat();
    amount = 0;
    duration = 0;
    source = "";
    if (in.available() == 0) {
      setVersion(ProtocolVersion.V1);
    } else {
      // 42 followed by three zero bytes selects the marker-separated layout, 43 the tagged layout
      int version = in.read();
      if (version == 42) {
        version = in.read();
        if (version != 0 || (version = in.read()) != 0 || (version = in.read()) != 0) {
          ;
        } else {
          setVersion(ProtocolVersion.V1);
          // first is true because the four bytes just consumed take the place of the first field's
          // marker.
          readFieldsOptional(in, true);
        } 
      } else if (version != 43) {
        // Any other first byte, say 7, ends decoding with a RuntimeException naming that value.
        throw new RuntimeException("Incompatable grunt version '" + version + "'");
      } else {
        readFields(in);
      } 
    } 
  }
  
    /**
     * Parses the tagged layout in writeFields order. Each field is tried only while in.available()
     * is nonzero, so a short stream leaves later fields at their defaults. readFieldAction(16, in)
     * rules per field: READ reads the value, RETURN abandons every remaining field, and any other
     * result skips this field and goes on to the next.
     */
    protected void readFields(PacketInputStream in) throws IOException {
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          // The header's values are read between pushLimit and popLimit, pairing with the length
          // prefix writeFields puts around them. A fresh BaseStat replaces the old header first.
          in.pushLimit();
          this.header = new BaseStat();
          if (in.available() != 0)
            switch (readFieldAction(16, in)) {
              case READ:
                this.header.id = DataStreams.readLong(in);
                break;
              case RETURN:
                return;
              default:
                break;
            }  
          if (in.available() != 0)
            switch (readFieldAction(16, in)) {
              case READ:
                this.header.level = DataStreams.readInt(in);
                break;
              case RETURN:
                return;
              default:
                break;
            }  
          if (in.available() != 0)
            switch (readFieldAction(16, in)) {
              case READ:
                // Dates travel as the long millisecond value that Date.getTime gives on the
                // writing side.
                this.header.lastUpdated = new Date(DataStreams.readLong(in));
                break;
              case RETURN:
                return;
              default:
                break;
            }  
          if (in.available() != 0)
            switch (readFieldAction(16, in)) {
              case READ:
                this.header.count = DataStreams.readInt(in);
                break;
              case RETURN:
                return;
              default:
                break;
            }  
          if (in.available() != 0)
            switch (readFieldAction(16, in)) {
              case READ:
                this.header.rank = DataStreams.readInt(in);
                break;
              case RETURN:
                return;
              default:
                break;
            }  
          if (in.available() != 0)
            switch (readFieldAction(16, in)) {
              case READ:
                this.header.score = DataStreams.readInt(in);
                break;
              case RETURN:
                return;
              default:
                break;
            }  
          in.popLimit();
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.amount = DataStreams.readInt(in);
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.duration = DataStreams.readInt(in);
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    // The final field needs no RETURN case, because returning or breaking both end the method
    // here.
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.source = DataStreams.readString(in);
          break;
        default:
          break;
      }  
  }
  
    /**
     * Reads the layout writeDelimited produces, with an int 42 before each field. Reading stops
     * at the first missing or different marker, which is consumed, and the remaining fields keep
     * their defaults.
     */
    protected void readFieldsOptional(PacketInputStream in, boolean first) throws IOException {
    int marker;
    if (first || (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42)) {
      this.header = new BaseStat();
      // The header is swapped for a new BaseStat before its reader runs, so its values come only
      // from what that reader fills in.
      this.header.readFieldsOptional(in, false);
      if (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42) {
        this.amount = DataStreams.readInt(in);
        if (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42) {
          this.duration = DataStreams.readInt(in);
          if (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42)
            this.source = DataStreams.readString(in); 
        } 
      } 
    } 
  }
  
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
    out.write(16);
    // The header's own tag is written before pushLengthPrefix, so the prefix spans only the six
    // nested tagged values.
    out.pushLengthPrefix();
    out.write(16);
    DataStreams.writeLong(out, this.header.id.longValue());
    out.write(16);
    DataStreams.writeInt(out, this.header.level.intValue());
    out.write(16);
    DataStreams.writeLong(out, this.header.lastUpdated.getTime());
    out.write(16);
    DataStreams.writeInt(out, this.header.count.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.header.rank.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.header.score.intValue());
    out.popLengthPrefix();
    out.write(16);
    DataStreams.writeInt(out, this.amount.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.duration.intValue());
    out.write(16);
    DataStreams.writeString(out, this.source);
  }
  
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
    DataStreams.writeInt(out, 42);
    this.header.writeDelimited(out);
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.amount.intValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.duration.intValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeString(out, this.source);
  }
}
