/*
 * Carries a BaseStat header plus level and experience integers, which can be serialised in two
 * layouts chosen by the first byte of the body. The tagged pair, writeFields and readFields, marks
 * every value with a 16 byte and nests the header's six values in a length prefix. The marker
 * pair, writeDelimited and readFieldsOptional, puts an int 42 before each top-level field and
 * stops reading at the first mismatched marker. Both pairs must list fields in the same order.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class LevelUpsMessage extends Message {
  public BaseStat header;
  public Integer level;
  public Integer experience;
  
  public LevelUpsMessage() {
    super("LevelUps1");
    header = new BaseStat();
    level = 0;
    experience = 0;
  }
  
    /**
     * Starts every field at its default (a new BaseStat, 0, 0) before parsing, so an empty or
     * truncated body still yields a usable message. An empty body is also marked V1.
     */
    public LevelUpsMessage(PacketInputStream in) throws IOException {
    super("LevelUps1", in);
    header = new BaseStat();
    level = 0;
    experience = 0;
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
          // first is true since the four bytes read above stand in for the header's leading
          // marker.
          readFieldsOptional(in, true);
        } 
      } else if (version != 43) {
        // A first byte that is neither 42 nor 43, for instance 0, is rejected with that byte in
        // the message.
        throw new RuntimeException("Incompatable grunt version '" + version + "'");
      } else {
        readFields(in);
      } 
    } 
  }
  
    /**
     * Each field is attempted only while bytes remain. For each, readFieldAction(16, in) returning
     * READ reads the value, RETURN stops the whole method, and anything else keeps the current
     * value and continues with the next field.
     */
    protected void readFields(PacketInputStream in) throws IOException {
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          // Reading the header under pushLimit matches the pushLengthPrefix that writeFields wraps
          // around the header values.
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
          this.level = DataStreams.readInt(in);
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    // experience is the last field, so this switch has no RETURN case.
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.experience = DataStreams.readInt(in);
          break;
        default:
          break;
      }  
  }
  
    protected void readFieldsOptional(PacketInputStream in, boolean first) throws IOException {
    int marker;
    // When first is false, nothing is read unless a leading int equals 42. A different int is
    // consumed, and every field stays at its default.
    if (first || (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42)) {
      this.header = new BaseStat();
      this.header.readFieldsOptional(in, false);
      if (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42) {
        this.level = DataStreams.readInt(in);
        if (in.available() != 0 && (marker = DataStreams.readInt(in)) == 42)
          this.experience = DataStreams.readInt(in); 
      } 
    } 
  }
  
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
    out.write(16);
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
    DataStreams.writeInt(out, this.level.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.experience.intValue());
  }
  
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
    DataStreams.writeInt(out, 42);
    this.header.writeDelimited(out);
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.level.intValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.experience.intValue());
  }
}
