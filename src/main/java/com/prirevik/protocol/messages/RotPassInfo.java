/*
 * RotPassInfo carries eleven public values and converts them to and from two byte layouts. In the
 * tagged layout, writeFields puts the byte 16 before each value and readFields reads it back one
 * tag at a time. In the delimited layout, writeDelimited puts an int 42 before each value and
 * readLegacyFields reads it back. The stream constructor first assigns defaults and then chooses a
 * reader from the first byte. Either reader only overwrites the fields it finds, so trailing
 * fields missing from the stream keep their defaults.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

/**
 * Wire message with eleven fields in a fixed order. write/readFields and
 * writeDelimited/readLegacyFields must list them in the same sequence, because neither layout
 * carries field names.
 */
public class RotPassInfo extends Message {
  
  /**
   * The two strings use DataStreams string encoding in both layouts, and the three rotation values
   * are floats on the wire.
   */
  public String title;
  
  public String subtitle;
  
  public Float rotationTime;
  
  public Float rotationScale;
  
  public Float rotationSpeed;
  
  /**
   * rank, level, count, cost and reward are ints on the wire, and unlocked is a boolean.
   */
  public Integer rank;
  
  public Integer level;
  
  public Integer count;
  
  public Integer cost;
  
  public Boolean unlocked;
  
  public Integer reward;
  
  public RotPassInfo() {
    super("RotPassInfo1");
    // These defaults are what a later read leaves in place for every field the stream does not
    // supply.
    this.title = "";
    this.subtitle = "";
    this.rotationTime = Float.valueOf(0.0F);
    this.rotationScale = Float.valueOf(0.0F);
    this.rotationSpeed = Float.valueOf(0.0F);
    this.rank = Integer.valueOf(0);
    this.level = Integer.valueOf(0);
    this.count = Integer.valueOf(0);
    this.cost = Integer.valueOf(0);
    this.unlocked = Boolean.valueOf(false);
    this.reward = Integer.valueOf(0);
  }
  
  public RotPassInfo(PacketInputStream in) throws IOException {
    super("RotPassInfo1", in);
    // The defaults are assigned after super and before any reading, so a partial stream still
    // yields fully populated fields.
    this.title = "";
    this.subtitle = "";
    this.rotationTime = Float.valueOf(0.0F);
    this.rotationScale = Float.valueOf(0.0F);
    this.rotationSpeed = Float.valueOf(0.0F);
    this.rank = Integer.valueOf(0);
    this.level = Integer.valueOf(0);
    this.count = Integer.valueOf(0);
    this.cost = Integer.valueOf(0);
    this.unlocked = Boolean.valueOf(false);
    this.reward = Integer.valueOf(0);
    // An empty stream is treated as V1 with every field at its default.
    if (in.available() == 0) {
      setVersion(ProtocolVersion.V1);
    } else {
      // 42 followed by three zero bytes marks the legacy V1 layout, 43 the tagged layout
      int version = in.read();
      if (version == 42) {
        // The check short-circuits at the first non-zero byte. If any of the three is non-zero,
        // nothing more is read, no version is set here, and all fields stay at their defaults.
        if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
          setVersion(ProtocolVersion.V1);
          // Passing true tells readLegacyFields that the marker before title has already been
          // consumed, so it reads title immediately.
          readLegacyFields(in, true);
        } 
      } else if (version == 43) {
        // This branch sets no version itself.
        readFields(in);
      } else {
        // Any other first byte raises an unchecked exception rather than an IOException.
        throw new RuntimeException("Incompatable grunt version '" + version + "'");
      } 
    } 
  }
  
  /**
   * Each step runs only while bytes remain and asks readFieldAction about the tag 16 that
   * writeFields writes. On READ the value is parsed, and on RETURN parsing stops with the rest
   * left at defaults. For any other action the field is not assigned, and parsing moves on to the
   * next step.
   */
  protected void readFields(PacketInputStream in) throws IOException {
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.title = DataStreams.readString(in);
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.subtitle = DataStreams.readString(in);
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.rotationTime = Float.valueOf(DataStreams.readFloat(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.rotationScale = Float.valueOf(DataStreams.readFloat(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.rotationSpeed = Float.valueOf(DataStreams.readFloat(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.rank = Integer.valueOf(DataStreams.readInt(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.level = Integer.valueOf(DataStreams.readInt(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.count = Integer.valueOf(DataStreams.readInt(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.cost = Integer.valueOf(DataStreams.readInt(in));
          break;
        case RETURN:
          return;
      }  
    if (in.available() != 0)
      switch (readFieldAction(16, in)) {
        case READ:
          this.unlocked = Boolean.valueOf(DataStreams.readBoolean(in));
          break;
        case RETURN:
          return;
      }  
    // Reward is the final field, so no RETURN case is needed; any action other than READ simply
    // ends the method.
    if (in.available() != 0) {
      ParseAction action = readFieldAction(16, in);
      switch (action) {
        case READ:
            this.reward = Integer.valueOf(DataStreams.readInt(in));
            break;
        }
    } 
  }
  
  /**
   * Each field is read only if bytes remain and the preceding int equals 42. A failed check ends
   * parsing, and that int has already been consumed. For example, marker, title, marker, subtitle
   * and then end of stream sets only title and subtitle. When firstMarkerRead is true, the first
   * check is skipped entirely.
   */
  protected void readLegacyFields(PacketInputStream in, boolean firstMarkerRead) throws IOException {
    if (firstMarkerRead || (in.available() != 0 && DataStreams.readInt(in) == 42)) {
      this.title = DataStreams.readString(in);
      if (in.available() != 0 && DataStreams.readInt(in) == 42) {
        this.subtitle = DataStreams.readString(in);
        if (in.available() != 0 && DataStreams.readInt(in) == 42) {
          this.rotationTime = Float.valueOf(DataStreams.readFloat(in));
          if (in.available() != 0 && DataStreams.readInt(in) == 42) {
            this.rotationScale = Float.valueOf(DataStreams.readFloat(in));
            if (in.available() != 0 && DataStreams.readInt(in) == 42) {
              this.rotationSpeed = Float.valueOf(DataStreams.readFloat(in));
              if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                this.rank = Integer.valueOf(DataStreams.readInt(in));
                if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                  this.level = Integer.valueOf(DataStreams.readInt(in));
                  if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                    this.count = Integer.valueOf(DataStreams.readInt(in));
                    if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                      this.cost = Integer.valueOf(DataStreams.readInt(in));
                      if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                        this.unlocked = Boolean.valueOf(DataStreams.readBoolean(in));
                        // If reward's marker fails, reward keeps its default and no further bytes
                        // are read.
                        if (in.available() != 0 && DataStreams.readInt(in) == 42)
                          this.reward = Integer.valueOf(DataStreams.readInt(in)); 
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
  }
  
  /**
   * All eleven fields are written unconditionally, in the same order readFields expects. The boxed
   * numeric and boolean fields are unboxed, so they must be non-null.
   */
  @Override
  public void writeFields(PacketOutputStream out) throws IOException {
    out.write(16);
    DataStreams.writeString(out, this.title);
    out.write(16);
    DataStreams.writeString(out, this.subtitle);
    out.write(16);
    DataStreams.writeFloat(out, this.rotationTime.floatValue());
    out.write(16);
    DataStreams.writeFloat(out, this.rotationScale.floatValue());
    out.write(16);
    DataStreams.writeFloat(out, this.rotationSpeed.floatValue());
    out.write(16);
    DataStreams.writeInt(out, this.rank.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.level.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.count.intValue());
    out.write(16);
    DataStreams.writeInt(out, this.cost.intValue());
    out.write(16);
    DataStreams.writeBoolean(out, this.unlocked.booleanValue());
    out.write(16);
    DataStreams.writeInt(out, this.reward.intValue());
  }
  
  /**
   * The output mirrors readLegacyFields. It includes the first marker itself, whereas the reader
   * is told through firstMarkerRead whether that marker was already consumed.
   */
  @Override
  public void writeDelimited(PacketOutputStream out) throws IOException {
    DataStreams.writeInt(out, 42);
    DataStreams.writeString(out, this.title);
    DataStreams.writeInt(out, 42);
    DataStreams.writeString(out, this.subtitle);
    DataStreams.writeInt(out, 42);
    DataStreams.writeFloat(out, this.rotationTime.floatValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeFloat(out, this.rotationScale.floatValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeFloat(out, this.rotationSpeed.floatValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.rank.intValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.level.intValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.count.intValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.cost.intValue());
    DataStreams.writeInt(out, 42);
    // The boolean sits between two ints, so its encoded width must match readBoolean for the
    // following reward marker to line up.
    DataStreams.writeBoolean(out, this.unlocked.booleanValue());
    DataStreams.writeInt(out, 42);
    DataStreams.writeInt(out, this.reward.intValue());
  }
}
