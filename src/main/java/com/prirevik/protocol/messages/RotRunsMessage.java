/*
 * Carries a list of run states and converts it to and from bytes. The stream constructor picks a
 * decoder from the first body byte: readRunList for the untagged form, readBody for the tagged
 * one. writeFields and readBody mirror each other. Each column is the tag byte 16 followed by one
 * value per run, or per nested entry, in list order. Nested blocks are wrapped in a length prefix
 * on write and a matching limit on read. writeDelimited and readRunList form a second pair, using
 * an int marker and a run count ahead of each run's own encoding.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a list of runs and moves it in one of two wire layouts. readBody and writeFields use a
 * column-major layout, with one tagged column per field. writeDelimited and readRunList use a
 * row-major layout, where each run writes itself.
 */
public class RotRunsMessage extends Message {
   /**
    * Raw list whose elements are all cast to RotRunState by every reader and writer here, so it
    * must hold only that type. Starts empty, so a message decoded from an empty body, or from a
    * body whose first tag is not READ, reports zero runs.
    */
   public List rotRuns = new ArrayList(0);

   /**
    * Leaves rotRuns empty. The caller fills it before writing, and every run it adds must have all
    * the fields that writeFields unboxes set.
    */
   public RotRunsMessage() {
      super("RotRuns1");
   }

   /**
    * Lets the superclass consume its part of the stream first, then reads the body marker that
    * follows. An empty remainder is treated as version V1 with no runs.
    */
   public RotRunsMessage(PacketInputStream in) throws IOException {
      super("RotRuns1", in);
      if(in.available() == 0) {
         this.setVersion(ProtocolVersion.V1);
      } else {
         // 42 followed by three zero bytes marks the untagged format, 43 the tagged one
         int version = in.read();
         switch(version) {
         case 42:
            // The && chain stops at the first non-zero byte, so between one and three bytes may be
            // consumed here. Only when all three are zero is the version set and the untagged list
            // read.
            if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
               this.setVersion(ProtocolVersion.V1);
               // Passes true because the marker bytes were just consumed, so readRunList must not
               // look for its own int marker.
               this.readRunList(in, true);
               return;
            }
            break;
         case 43:
            // The tagged path sets no version here; readBody fills rotRuns from the column layout.
            this.readBody(in);
            return;
         default:
            // Any other lead byte is fatal and throws an unchecked exception carrying the byte
            // value, not an IOException.
            throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
         }
      }

   }

   /**
    * Decodes the column-major layout written by writeFields. Columns are matched by position, not
    * by name, so the nth readFieldAction here corresponds to the nth write(16) there. Reordering,
    * adding or removing a column on one side only misaligns every later column.
    */
   protected void readBody(PacketInputStream in) throws IOException {
      // With nothing left to read, the method returns and rotRuns stays as it was.
      if(in.available() != 0) {
         fields:
         switch(this.readFieldAction(16, in)) {
         case READ: {
            // Bounds this outer block to the length prefix that writeFields pushes right after the
            // first tag. It is paired with the popLimit at the end of the block.
            in.pushLimit();
            // Every run object is created before any column is read, because each later column
            // walks rotRuns in this same order and assigns one value per run. With runCount 3,
            // each column that follows must contain exactly three values.
            int runCount = readCount(in);
            this.rotRuns = new ArrayList(runCount);

            for(int i = 0; i < runCount; ++i) {
               RotRunState run = new RotRunState();
               this.rotRuns.add(run);
            }

            // Header sub-block: a tag, then its own limited region holding one tagged column per
            // header field.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  in.pushLimit();
                  Iterator iterator = this.rotRuns.iterator();

                  // A fresh BaseStat is attached to each run only when the header block is
                  // present. Without it, header is whatever RotRunState's constructor leaves.
                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).header = new BaseStat();
                  }

                  // Header columns in wire order: id, level, lastUpdated, count, rank, score. This
                  // matches writeFields.
                  if(in.available() != 0) {
                     // One long per run, in list order. The first long goes to run 0, the second
                     // to run 1, and so on.
                     switch(this.readFieldAction(16, in)) {
                     case READ: {
                        Iterator headerIterator = this.rotRuns.iterator();

                        while(headerIterator.hasNext()) {
                           ((RotRunState)headerIterator.next()).header.id = DataStreams.readLong(in);
                        }
                        break;
                     }
                     // RETURN abandons all further decoding, not just this column.
                     case RETURN:
                        break fields;
                     // Any other action skips this column's loop and moves straight to the next
                     // column's availability check.
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ: {
                        Iterator headerIterator = this.rotRuns.iterator();

                        while(headerIterator.hasNext()) {
                           ((RotRunState)headerIterator.next()).header.level = DataStreams.readInt(in);
                        }
                        break;
                     }
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ: {
                        Iterator headerIterator = this.rotRuns.iterator();

                        while(headerIterator.hasNext()) {
                           ((RotRunState)headerIterator.next()).header.lastUpdated = new Date(DataStreams.readLong(in));
                        }
                        break;
                     }
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ: {
                        Iterator headerIterator = this.rotRuns.iterator();

                        while(headerIterator.hasNext()) {
                           ((RotRunState)headerIterator.next()).header.count = DataStreams.readInt(in);
                        }
                        break;
                     }
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ: {
                        Iterator headerIterator = this.rotRuns.iterator();

                        while(headerIterator.hasNext()) {
                           ((RotRunState)headerIterator.next()).header.rank = DataStreams.readInt(in);
                        }
                        break;
                     }
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ: {
                        Iterator headerIterator = this.rotRuns.iterator();

                        while(headerIterator.hasNext()) {
                           ((RotRunState)headerIterator.next()).header.score = DataStreams.readInt(in);
                        }
                        break;
                     }
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  // Closes the header region pushed above, so the flat per-run columns that follow
                  // are read against the outer block again.
                  in.popLimit();
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // From here on, each flat column holds one value per run with no count of its own. The
            // count comes from runCount read at the start.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).playerLevel = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).playerName = DataStreams.readString(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).score = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Player-entry block: first a count for every run, then one tagged column per entry
            // field. Each column runs across all entries of all runs.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  in.pushLimit();
                  for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                     // Each run's count is checked against the bytes left at that moment before
                     // its list is allocated, so a negative or oversized count throws instead of
                     // allocating.
                     int entryCount = readCount(in);
                     run.playerEntries = new ArrayList(entryCount);
                     for(int i = 0; i < entryCount; ++i) {
                        RotPassInfo entry = new RotPassInfo();
                        run.playerEntries.add(entry);
                     }
                  }

                  // Values are flattened run by run. With counts 3 and 1, the title column holds
                  // four strings: the first three go to run 0's entries and the fourth to run 1's.
                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).title = DataStreams.readString(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).subtitle = DataStreams.readString(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  // Float columns use readFloat, matching writeFloat in writeFields. Reading them
                  // as ints would shift every later column.
                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).rotationTime = DataStreams.readFloat(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).rotationScale = DataStreams.readFloat(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).rotationSpeed = DataStreams.readFloat(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).rank = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).level = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).count = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).cost = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  // Boolean column: one readBoolean per entry, mirroring writeBoolean on the write
                  // side.
                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).unlocked = DataStreams.readBoolean(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  // Last entry column. Its position must stay last to match the reward loop that
                  // writeFields emits just before popping this block's prefix.
                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator entryIterator = run.playerEntries.iterator();
                           while(entryIterator.hasNext()) {
                              ((RotPassInfo)entryIterator.next()).reward = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  // Ends the entry region opened after the block tag. The objective block that
                  // follows starts against the outer region again.
                  in.popLimit();
                  break;
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Objective block, same shape as the entry block: per-run counts first, then six
            // tagged columns flattened across all runs' objectives in list order.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  in.pushLimit();
                  for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                     // Counts are read for all runs before any objective field. For two runs with
                     // counts 0 and 2, every later objective column holds exactly two values, both
                     // for run 1.
                     int objectiveCount = readCount(in);
                     run.objectEntries = new ArrayList(objectiveCount);
                     for(int i = 0; i < objectiveCount; ++i) {
                        TrickObjective objective = new TrickObjective();
                        run.objectEntries.add(objective);
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator objectiveIterator = run.objectEntries.iterator();
                           while(objectiveIterator.hasNext()) {
                              ((TrickObjective)objectiveIterator.next()).label = DataStreams.readString(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator objectiveIterator = run.objectEntries.iterator();
                           while(objectiveIterator.hasNext()) {
                              ((TrickObjective)objectiveIterator.next()).details = DataStreams.readString(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator objectiveIterator = run.objectEntries.iterator();
                           while(objectiveIterator.hasNext()) {
                              ((TrickObjective)objectiveIterator.next()).requiredCount = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator objectiveIterator = run.objectEntries.iterator();
                           while(objectiveIterator.hasNext()) {
                              ((TrickObjective)objectiveIterator.next()).progress = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator objectiveIterator = run.objectEntries.iterator();
                           // Stores the decoded boolean in each objective in turn, across all
                           // runs.
                           while(objectiveIterator.hasNext()) {
                              ((TrickObjective)objectiveIterator.next()).completed = DataStreams.readBoolean(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  if(in.available() != 0) {
                     switch(this.readFieldAction(16, in)) {
                     case READ:
                        for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                           Iterator objectiveIterator = run.objectEntries.iterator();
                           while(objectiveIterator.hasNext()) {
                              ((TrickObjective)objectiveIterator.next()).reward = DataStreams.readInt(in);
                           }
                        }
                        break;
                     case RETURN:
                        break fields;
                     default:
                        break;
                     }
                  }

                  // Closes the objective region. Every column after this point is again one value
                  // per run.
                  in.popLimit();
                  break;
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Flat per-run int column. Its position right after the objective block must match the
            // gold loop in writeFields.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).gold = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).gems = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).elapsedTime = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  // One boolean per run, in run order.
                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).finished = DataStreams.readBoolean(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Strings are read with readString in the same order writeString emits them. The empty
            // string and other edge values depend on DataStreams' own encoding.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).mapKey = DataStreams.readString(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).mapTitle = DataStreams.readString(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).wins = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).losses = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).streak = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).rank = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Unlike the nested blocks, tags have no limit and no inner tags. Each run's count is
            // followed directly by that many strings, so values are interleaved rather than
            // columnar. Runs with [a, b] and [] decode from 2, a, b, 0.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                     // The count is validated before allocation. A run with zero tags gets an
                     // empty list and consumes no strings.
                     int tagCount = readCount(in);
                     run.tags = new ArrayList(tagCount);
                     for(int i = 0; i < tagCount; ++i) {
                        String tag = DataStreams.readString(in);
                        run.tags.add(tag);
                     }
                  }
                  break;
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Same interleaved count-then-strings layout as tags, read per run in list order.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  for(RotRunState run : (List<RotRunState>)this.rotRuns) {
                     int noteCount = readCount(in);
                     run.notes = new ArrayList(noteCount);
                     for(int i = 0; i < noteCount; ++i) {
                        String note = DataStreams.readString(in);
                        run.notes.add(note);
                     }
                  }
                  break;
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).totalPlays = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).bestScore = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).bestTime = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).slotCount = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // The value is stored as read; nothing in this method compares it with the decoded
            // data.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).checksum = DataStreams.readInt(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Final column. Any new column must be added after this in both readBody and
            // writeFields, or every column would shift.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.rotRuns.iterator();

                  while(iterator.hasNext()) {
                     ((RotRunState)iterator.next()).saveNote = DataStreams.readString(in);
                  }
                  break;
               }
               case RETURN:
                  break fields;
               default:
                  break;
               }
            }

            // Closes the outer region opened after the first tag, balancing the pushLimit at the
            // top of this block.
            in.popLimit();
            break;
         }
         // A first tag other than READ or RETURN leaves the body unread and rotRuns unchanged.
         default:
            break;
         }
      }
   }

   /**
    * Reads an int element count and rejects it unless it lies in zero to available() inclusive. A
    * hostile or corrupt count then cannot trigger a huge ArrayList allocation. The check assumes
    * each element takes at least one byte; it does not bound the total size of the elements.
    */
   private static int readCount(PacketInputStream in) throws IOException {
      int count = DataStreams.readInt(in);
      // Example: a count of 1000 with 12 bytes available throws; a count of 12 with 12 available
      // passes. A negative count, such as from a corrupt high byte, always throws.
      if(count < 0 || count > in.available()) {
         throw new IOException("Invalid element count " + count);
      }
      return count;
   }

   /**
    * Decodes the row-major layout written by writeDelimited. registered is true when the caller has
    * already consumed the marker.
    */
   protected void readRunList(PacketInputStream in, boolean registered) throws IOException {
      // Because && binds tighter than ||, this reads as registered || (available != 0 && readInt
      // == 42). When registered is true, no marker is read at all. Otherwise an int is consumed
      // even when it turns out not to be 42, and rotRuns is left untouched.
      if(registered || in.available() != 0 && DataStreams.readInt(in) == 42) {
         int runCount = readCount(in);
         this.rotRuns = new ArrayList(runCount);

         for(int i = 0; i < runCount; ++i) {
            RotRunState run = new RotRunState();
            // Each run decodes its own fields before the next starts, so a short or malformed run
            // desynchronizes every run after it.
            run.readLegacy(in, false);
            this.rotRuns.add(run);
         }
      }

   }

   /**
    * Encodes the column-major layout that readBody decodes. Every boxed field is unboxed with
    * intValue, longValue, floatValue or booleanValue, so a null header, null boxed field or null
    * nested list in any run throws NullPointerException partway through writing. Each
    * pushLengthPrefix is matched by a popLengthPrefix, four of each, so nested blocks are closed
    * before their enclosing block.
    */
   @Override
   public void writeFields(PacketOutputStream out) throws IOException {
      // The first tag and outer length prefix enclose everything else, including the run count
      // that readBody reads first.
      out.write(16);
      out.pushLengthPrefix();
      // The run count has no tag of its own; readBody reads it right after pushLimit, before the
      // first column tag.
      DataStreams.writeInt(out, this.rotRuns.size());
      out.write(16);
      // Header block prefix. Its columns are only tagged values, so readBody can walk them inside
      // its own limit.
      out.pushLengthPrefix();
      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeLong(out, run.header.id.longValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.header.level.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         // Stored as epoch milliseconds; readBody rebuilds the Date from this long.
         DataStreams.writeLong(out, run.header.lastUpdated.getTime());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.header.count.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.header.rank.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.header.score.intValue());
      }

      // Closes the header block. It must come after the score column, or that column would fall
      // outside the region readBody limits.
      out.popLengthPrefix();
      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.playerLevel.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeString(out, run.playerName);
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.score.intValue());
      }

      out.write(16);
      // Entry block prefix. The per-run counts written next share this region with the entry
      // columns.
      out.pushLengthPrefix();
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         // Counts precede all entry values because the reader must know how many values in each
         // column belong to each run. Runs with 3 and 1 entries write 3, 1 here, and each entry
         // column then carries four values.
         DataStreams.writeInt(out, run.playerEntries.size());
      }

      out.write(16);
      // The iterator is reassigned before each column so every column walks runs in the same list
      // order.
      Iterator runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeString(out, entry.title);
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeString(out, entry.subtitle);
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            // Entry floats are written as 32-bit floats, so any wider precision in the boxed value
            // is cut to float.
            DataStreams.writeFloat(out, entry.rotationTime.floatValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeFloat(out, entry.rotationScale.floatValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeFloat(out, entry.rotationSpeed.floatValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeInt(out, entry.rank.intValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeInt(out, entry.level.intValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeInt(out, entry.count.intValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeInt(out, entry.cost.intValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeBoolean(out, entry.unlocked.booleanValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(RotPassInfo entry : (List<RotPassInfo>)((RotRunState)runIterator.next()).playerEntries) {
            DataStreams.writeInt(out, entry.reward.intValue());
         }
      }

      // Closes the entry block after its last column. The objective block then opens a new prefix
      // at the outer level, not inside this one.
      out.popLengthPrefix();
      out.write(16);
      // Objective block prefix, laid out like the entry block: per-run counts, then six flattened
      // columns.
      out.pushLengthPrefix();
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         // One count per run. The six columns that follow together hold the sum of these counts
         // values each.
         DataStreams.writeInt(out, run.objectEntries.size());
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(TrickObjective objective : (List<TrickObjective>)((RotRunState)runIterator.next()).objectEntries) {
            DataStreams.writeString(out, objective.label);
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(TrickObjective objective : (List<TrickObjective>)((RotRunState)runIterator.next()).objectEntries) {
            DataStreams.writeString(out, objective.details);
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(TrickObjective objective : (List<TrickObjective>)((RotRunState)runIterator.next()).objectEntries) {
            DataStreams.writeInt(out, objective.requiredCount.intValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(TrickObjective objective : (List<TrickObjective>)((RotRunState)runIterator.next()).objectEntries) {
            DataStreams.writeInt(out, objective.progress.intValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(TrickObjective objective : (List<TrickObjective>)((RotRunState)runIterator.next()).objectEntries) {
            DataStreams.writeBoolean(out, objective.completed.booleanValue());
         }
      }

      out.write(16);
      runIterator = this.rotRuns.iterator();
      while(runIterator.hasNext()) {
         for(TrickObjective objective : (List<TrickObjective>)((RotRunState)runIterator.next()).objectEntries) {
            DataStreams.writeInt(out, objective.reward.intValue());
         }
      }

      // Closes the objective block. The flat per-run columns that follow live directly in the
      // outer region.
      out.popLengthPrefix();
      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.gold.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.gems.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.elapsedTime.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         // One boolean per run, read back by readBoolean in the same position.
         DataStreams.writeBoolean(out, run.finished.booleanValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeString(out, run.mapKey);
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeString(out, run.mapTitle);
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.wins.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.losses.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.streak.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.rank.intValue());
      }

      // Interleaved rather than columnar: each run's size is written immediately before its own
      // strings. This matches the count-then-strings loop in readBody, which uses no inner tags
      // for this column.
      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.tags.size());
         for(String tag : (List<String>)run.tags) {
            DataStreams.writeString(out, tag);
         }
      }

      // Same interleaved layout as tags.
      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.notes.size());
         for(String note : (List<String>)run.notes) {
            DataStreams.writeString(out, note);
         }
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.totalPlays.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.bestScore.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.bestTime.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.slotCount.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         DataStreams.writeInt(out, run.checksum.intValue());
      }

      out.write(16);
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         // Last column inside the outer block. readBody treats this position as saveNote.
         DataStreams.writeString(out, run.saveNote);
      }

      // Closes the outer prefix pushed first, so it spans the count and every column, nested
      // blocks included.
      out.popLengthPrefix();
   }

   /**
    * Encodes the row-major layout that readRunList decodes when its marker check is reached. The
    * marker int and the run count come first, then each run's own delimited encoding.
    */
   @Override
   public void writeDelimited(PacketOutputStream out) throws IOException {
      // readRunList checks for this int value, unless its caller has already consumed a marker
      // itself.
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.rotRuns.size());
      // The count above must equal the number of runs written here. The reader uses it to decide
      // how many runs to decode, and readCount rejects it if it exceeds the bytes left.
      for(RotRunState run : (List<RotRunState>)this.rotRuns) {
         run.writeDelimited(out);
      }

   }
}
