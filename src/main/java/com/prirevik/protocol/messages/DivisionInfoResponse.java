/*
 * Serializes and deserializes a response made of a division id, a name, a list of
 * PlayerInfoMessage records and a version, in one of two wire layouts. The stream constructor
 * reads a leading header byte to pick a layout, then passes the rest of the stream to readFields
 * or readFieldsWithTag. readFields and writeFields share a column-major layout: each field of the
 * nested records is written for every record in turn. On the writer,
 * pushLengthPrefix/popLengthPrefix pairs are matched by pushLimit/popLimit pairs on the reader.
 * readFieldsWithTag and writeDelimited share a row-major layout in which the int 42 precedes each
 * top-level field and every record encodes itself.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Response carrying a division id, a name, a list of PlayerInfoMessage entries and a version. It
 * decodes two layouts: a field-action layout written by writeFields and a tagged layout written by
 * writeDelimited. Fields absent from the stream keep the defaults below.
 */
public class DivisionInfoResponse extends Message {
   /**
    * Starts at zero so that a message built with the no-argument constructor, or decoded from a
    * short stream, still has a value for writeFields and writeDelimited to unbox with longValue().
    */
   public Long divisionId = Long.valueOf(0L);
   public String name = "";
   /**
    * Raw list whose elements every reader and writer below casts to PlayerInfoMessage, so any
    * other element type fails with ClassCastException. writeFields also dereferences each
    * element's tags, stats and stats.steps, so those must be non-null before it runs.
    */
   public List divisions = new ArrayList(0);
   /**
    * Last field in both layouts, so it is set only when decoding does not stop at an earlier
    * field.
    */
   public Long version = Long.valueOf(0L);

   /**
    * Leaves every field at its default; the superclass receives only the message name.
    */
   public DivisionInfoResponse() {
      super("DivisionInfoResponse1");
   }

   /**
    * Only header 43 reaches readFields without setting a protocol version; the empty-stream path
    * and the 42 path both set V1.
    */
   public DivisionInfoResponse(PacketInputStream in) throws IOException {
      super("DivisionInfoResponse1", in);
      // An empty stream is accepted as V1 with every field left at its default.
      if(in.available() == 0) {
         this.setVersion(ProtocolVersion.V1);
      } else {
         // 42 followed by three zero bytes selects the tagged V1 layout, 43 the field-action layout
         int header = in.read();
         if(header == 42) {
            // The && chain stops at the first nonzero byte. For input 42, 0, 5 only two bytes
            // after the header are consumed, and the constructor returns with neither the version
            // nor any field set.
            if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
               this.setVersion(ProtocolVersion.V1);
               this.readFieldsWithTag(in, true);
            }
         } else {
            // Any other header, e.g. 44, aborts construction with an unchecked RuntimeException
            // rather than an IOException.
            if(header != 43) {
               throw new RuntimeException("Incompatable grunt version \'" + header + "\'");
            }

            this.readFields(in);
         }
      }

   }

   /**
    * Each field is guarded by in.available() and by the action readFieldAction returns for marker
    * 16. READ decodes the field, RETURN ends the whole decode at once, and any other action leaves
    * that field unchanged and moves on to the next. Nothing in the stream names a field, so the
    * read order must match the order writeFields emits them exactly.
    */
   protected void readFields(PacketInputStream in) throws IOException {
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.divisionId = DataStreams.readLong(in);
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }

      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.name = DataStreams.readString(in);
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }

      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ: {
            // Opens a limit around the record block, matching the first pushLengthPrefix in
            // writeFields; the popLimit at the end of this case closes it.
            in.pushLimit();
            // Records are created empty first and then filled one column at a time. With count 2,
            // the stream holds both playerIds, then both names, and so on.
            int count = checkCount(DataStreams.readInt(in), in);
            this.divisions = new ArrayList(count);

            for(int i = 0; i < count; ++i) {
               PlayerInfoMessage division = new PlayerInfoMessage();
               this.divisions.add(division);
            }

            // Each column is its own optional field, so a non-READ action here skips playerIds but
            // still lets later columns be read.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  // Each column loop reads exactly one value per record in list order, so record
                  // order here must match the order writeFields iterated.
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.playerId = DataStreams.readLong(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.name = DataStreams.readString(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     // Tags are the one per-record list in this block: a count, then that many
                     // strings, for each record in turn. Counts 2 and 0 read two strings into the
                     // first record and none into the second.
                     int tagCount = checkCount(DataStreams.readInt(in), in);
                     division.tags = new ArrayList(tagCount);

                     for(int i = 0; i < tagCount; ++i) {
                        String tag = DataStreams.readString(in);
                        division.tags.add(tag);
                     }
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.level = DataStreams.readInt(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  // Second nested limit, for the stats block. Every record gets a fresh
                  // RunSequence before any stats column is read, so the loops below have an object
                  // to write into.
                  in.pushLimit();
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.stats = new RunSequence();
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                           division.stats.primaryCount = DataStreams.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                           division.stats.secondaryCount = DataStreams.readInt(in);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        // Third nested limit, for the steps sub-block. Unlike tags, all step
                        // counts come first, one per record, and the level, rank and stars columns
                        // then follow as flat runs across every record's steps.
                        in.pushLimit();
                        for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                           int stepCount = checkCount(DataStreams.readInt(in), in);
                           division.stats.steps = new ArrayList(stepCount);

                           for(int i = 0; i < stepCount; ++i) {
                              TrickExecutionState step = new TrickExecutionState();
                              division.stats.steps.add(step);
                           }
                        }

                        if(in.available() != 0) {
                           switch(this.readFieldAction(16, in)) {
                           case READ:
                              for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                                 // With two records holding 3 and 1 steps, this column is 4 ints:
                                 // three for the first record, then one for the second.
                                 Iterator steps = division.stats.steps.iterator();

                                 while(steps.hasNext()) {
                                    ((TrickExecutionState)steps.next()).level = DataStreams.readInt(in);
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           default:
                              break;
                           }
                        }

                        if(in.available() != 0) {
                           switch(this.readFieldAction(16, in)) {
                           case READ:
                              for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                                 Iterator steps = division.stats.steps.iterator();

                                 while(steps.hasNext()) {
                                    ((TrickExecutionState)steps.next()).rank = DataStreams.readInt(in);
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           default:
                              break;
                           }
                        }

                        if(in.available() != 0) {
                           switch(this.readFieldAction(16, in)) {
                           case READ:
                              for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                                 Iterator steps = division.stats.steps.iterator();

                                 while(steps.hasNext()) {
                                    ((TrickExecutionState)steps.next()).stars = DataStreams.readInt(in);
                                 }
                              }
                              break;
                           case RETURN:
                              return;
                           default:
                              break;
                           }
                        }

                        // Closes the steps limit; this line is reached only when none of the three
                        // step columns returned early.
                        in.popLimit();
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                           division.stats.totalDuration = DataStreams.readLong(in);
                        }
                        break;
                     case RETURN:
                        return;
                     default:
                        break;
                     }
                  }

                  // Closes the stats limit opened when the stats field was read.
                  in.popLimit();
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.createdTime = DataStreams.readLong(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.lastLoginTime = DataStreams.readLong(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.locale = DataStreams.readString(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.vipLevel = DataStreams.readInt(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
                     division.rank = DataStreams.readInt(in);
                  }
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }

            // Closes the record-block limit before the version field, which sits outside every
            // length prefix in writeFields.
            in.popLimit();
            break;
         }
         case RETURN:
            return;
         default:
            break;
         }
      }

      // Unlike every other field, this one has no RETURN case, so any action other than READ
      // leaves version at its current value.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.version = DataStreams.readLong(in);
            break;
         default:
            break;
         }
      }
   }

   /**
    * Throws IOException for a negative count or one larger than the bytes still available; e.g. 7
    * with 5 bytes left fails. Because of that bound, the ArrayList capacity passed by callers
    * never exceeds the remaining input size.
    */
   private static int checkCount(int count, PacketInputStream in) throws IOException {
      if(count < 0 || count > in.available()) {
         throw new IOException("Invalid element count " + count);
      }
      return count;
   }

   /**
    * Decoding is nested, so it stops at the first marker that is absent or not 42. A marker int is
    * consumed even when it is not 42. When tagConsumed is true, the first marker check is skipped,
    * because the constructor has already consumed the header.
    */
   protected void readFieldsWithTag(PacketInputStream in, boolean tagConsumed) throws IOException {
      if(tagConsumed || in.available() != 0 && DataStreams.readInt(in) == 42) {
         this.divisionId = DataStreams.readLong(in);
         if(in.available() != 0 && DataStreams.readInt(in) == 42) {
            this.name = DataStreams.readString(in);
            if(in.available() != 0 && DataStreams.readInt(in) == 42) {
               // The record count is followed by each record in full; unlike readFields, each
               // record decodes its own fields.
               int count = checkCount(DataStreams.readInt(in), in);
               this.divisions = new ArrayList(count);

               // Records are read in stream order and appended, so list order matches the order
               // writeDelimited wrote them.
               for(int i = 0; i < count; ++i) {
                  PlayerInfoMessage division = new PlayerInfoMessage();
                  division.readTagged(in, false);
                  this.divisions.add(division);
               }

               if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                  this.version = DataStreams.readLong(in);
               }

            }
         }
      }
   }

   /**
    * Emits marker 16 before every field and writes every field unconditionally. Three
    * pushLengthPrefix calls open the record, stats and steps blocks, and three popLengthPrefix
    * calls close them innermost first. Those pairs must stay balanced and in the same positions as
    * the reader's pushLimit/popLimit.
    */
   @Override
   public void writeFields(PacketOutputStream out) throws IOException {
      out.write(16);
      DataStreams.writeLong(out, this.divisionId.longValue());
      out.write(16);
      DataStreams.writeString(out, this.name);
      out.write(16);
      // Opens the record-block prefix before the record count, so the reader's limit covers the
      // count as well.
      out.pushLengthPrefix();
      DataStreams.writeInt(out, this.divisions.size());
      // The count above has no marker of its own; this 16 belongs to the playerId column that
      // follows.
      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeLong(out, division.playerId.longValue());
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeString(out, division.name);
      }

      out.write(16);

      // Each record's tags are written as a count followed by its strings before the next record
      // starts, which is the shape readFields expects for this column.
      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.tags.size());

         for(String tag : (List<String>)division.tags) {
            DataStreams.writeString(out, tag);
         }
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.level.intValue());
      }

      out.write(16);
      out.pushLengthPrefix();
      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.stats.primaryCount.intValue());
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.stats.secondaryCount.intValue());
      }

      out.write(16);
      // The steps prefix opens right after its marker, and the per-record step counts have no
      // marker. This matches the reader, which calls pushLimit and then reads the counts directly.
      out.pushLengthPrefix();

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.stats.steps.size());
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         for(TrickExecutionState step : (List<TrickExecutionState>)division.stats.steps) {
            DataStreams.writeInt(out, step.level.intValue());
         }
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         for(TrickExecutionState step : (List<TrickExecutionState>)division.stats.steps) {
            DataStreams.writeInt(out, step.rank.intValue());
         }
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         for(TrickExecutionState step : (List<TrickExecutionState>)division.stats.steps) {
            DataStreams.writeInt(out, step.stars.intValue());
         }
      }

      // Closes the steps prefix; totalDuration is inside the stats block but outside steps.
      out.popLengthPrefix();
      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeLong(out, division.stats.totalDuration.longValue());
      }

      // Closes the stats prefix; the remaining columns belong to the record block only.
      out.popLengthPrefix();
      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeLong(out, division.createdTime.longValue());
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeLong(out, division.lastLoginTime.longValue());
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeString(out, division.locale);
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.vipLevel.intValue());
      }

      out.write(16);

      for(PlayerInfoMessage division : (List<PlayerInfoMessage>)this.divisions) {
         DataStreams.writeInt(out, division.rank.intValue());
      }

      // Closes the record-block prefix so that version is written outside every length prefix.
      out.popLengthPrefix();
      out.write(16);
      DataStreams.writeLong(out, this.version.longValue());
   }

   /**
    * Writes the int 42 before each top-level field and delegates each record to its own
    * writeDelimited.
    */
   @Override
   public void writeDelimited(PacketOutputStream out) throws IOException {
      DataStreams.writeInt(out, 42);
      DataStreams.writeLong(out, this.divisionId.longValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeString(out, this.name);
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.divisions.size());
      Iterator iterator = this.divisions.iterator();

      // Records go out in list order after the count written above, each one complete before the
      // next starts.
      while(iterator.hasNext()) {
         PlayerInfoMessage division = (PlayerInfoMessage)iterator.next();
         division.writeDelimited(out);
      }

      // Version is written last, so a reader that stops at an earlier marker leaves it at its
      // default.
      DataStreams.writeInt(out, 42);
      DataStreams.writeLong(out, this.version.longValue());
   }
}
