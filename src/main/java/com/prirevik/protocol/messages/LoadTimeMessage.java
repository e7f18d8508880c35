/*
 * Holds a key, a Platform phase, start and end timestamps, a label and a millisecond duration, and
 * encodes them in two layouts. writeFields and readFields put a 16 tag before each value, while
 * writeDelimited and readFieldsOptional put an int 42 before each value. The stream constructor
 * picks a reader from the first byte. Dates cross the wire as getTime milliseconds and phase as
 * its enum ordinal, so reordering Platform constants changes what stored or sent values mean.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class LoadTimeMessage extends Message {
  public String key;
  public Platform phase;
  public Date startTime;
  public Date endTime;
  public String label;
  /**
   * durationMillis is carried as its own value; nothing in this class computes it from startTime
   * and endTime.
   */
  public Long durationMillis;
  
  public LoadTimeMessage() {
    super("LoadTime1");
    key = "";
    phase = Platform.DEFAULT;
    startTime = new Date(0L);
    endTime = new Date(0L);
    label = "";
    durationMillis = Long.valueOf(0L);
  }
  
    /**
     * Fields get their defaults first, with both dates at epoch zero, so any field the chosen
     * reader does not reach keeps them.
     */
    public LoadTimeMessage(PacketInputStream in) throws IOException {
    super("LoadTime1", in);
    key = "";
    phase = Platform.DEFAULT;
    startTime = new Date(0L);
    endTime = new Date(0L);
    label = "";
    durationMillis = Long.valueOf(0L);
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
          // first is true because the four bytes consumed above stand where the key's marker would
          // be.
          readFieldsOptional(in, true);
        } 
      } else if (version != 43) {
        throw new RuntimeException("Incompatable grunt version '" + version + "'");
      } else {
        readFields(in);
      } 
    } 
  }
  
    /**
     * Tries each field only while bytes remain. readFieldAction(16, in) gives READ to read the
     * field, RETURN to stop, or any other result to leave the field as it is.
     */
    protected void readFields(PacketInputStream in) throws IOException {
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.key = DataStreams.readString(in);
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          // For example, if Platform had three constants, an index of 3 or -1 would become
          // Platform.DEFAULT instead of throwing.
          int phaseIndex = DataStreams.readInt(in);
          // unknown ordinals fall back to the default value
          this.phase = (phaseIndex >= 0 && phaseIndex < Platform.values().length) ? Platform.values()[phaseIndex] : Platform.DEFAULT;
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.startTime = new Date(DataStreams.readLong(in));
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.endTime = new Date(DataStreams.readLong(in));
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.label = DataStreams.readString(in);
          break;
        case RETURN:
          return;
        default:
          break;
      }  
    // durationMillis is the last field, so there is no RETURN case.
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.durationMillis = Long.valueOf(DataStreams.readLong(in));
          break;
        default:
          break;
      }  
  }
  
    protected void readFieldsOptional(PacketInputStream in, boolean first) throws IOException {
    int value;
    // value holds each marker in turn and, once, the phase ordinal, which is mapped with the same
    // range check that readFields uses.
    if (first || (in.available() != 0 && (value = DataStreams.readInt(in)) == 42)) {
      this.key = DataStreams.readString(in);
      if (in.available() != 0 && (value = DataStreams.readInt(in)) == 42) {
        value = DataStreams.readInt(in);
        this.phase = (value >= 0 && value < Platform.values().length) ? Platform.values()[value] : Platform.DEFAULT;
        if (in.available() != 0 && (value = DataStreams.readInt(in)) == 42) {
          this.startTime = new Date(DataStreams.readLong(in));
          if (in.available() != 0 && (value = DataStreams.readInt(in)) == 42) {
            this.endTime = new Date(DataStreams.readLong(in));
            if (in.available() != 0 && (value = DataStreams.readInt(in)) == 42) {
              this.label = DataStreams.readString(in);
              if (in.available() != 0 && (value = DataStreams.readInt(in)) == 42)
                this.durationMillis = Long.valueOf(DataStreams.readLong(in)); 
            } 
          } 
        } 
      } 
    } 
  }
  
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
    out.write(16);
    DataStreams.writeString(out, this.key);
    out.write(16);
    DataStreams.writeInt(out, this.phase.ordinal());
    out.write(16);
    DataStreams.writeLong(out, this.startTime.getTime());
    out.write(16);
    DataStreams.writeLong(out, this.endTime.getTime());
    out.write(16);
    DataStreams.writeString(out, this.label);
    out.write(16);
    DataStreams.writeLong(out, this.durationMillis.longValue());
  }
  
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
    DataStreams.writeInt(out, 42);
    DataStreams.writeString(out, this.key);
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.phase.ordinal());
    DataStreams.writeInt(out, 42);
    DataStreams.writeLong(out, this.startTime.getTime());
    DataStreams.writeInt(out, 42);
    DataStreams.writeLong(out, this.endTime.getTime());
    DataStreams.writeInt(out, 42);
    DataStreams.writeString(out, this.label);
    DataStreams.writeInt(out, 42);
    DataStreams.writeLong(out, this.durationMillis.longValue());
  }
}
