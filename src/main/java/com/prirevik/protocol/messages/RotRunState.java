/*
 * Holds one message's worth of player data (a nested header, name and score, two lists of objects,
 * currency and map values, win and loss counters, two string lists and best values) and converts
 * it to and from two byte layouts. The stream constructor reads the first byte to pick a layout:
 * 42 followed by three zero bytes leads to readLegacy, 43 leads to readTagged, any other value
 * throws, and an empty stream keeps the defaults. writeFields emits the layout that readTagged
 * parses. In that layout every value follows a 16 tag byte, and the header and both object lists
 * sit in length-prefixed blocks whose lists are stored column by column. writeDelimited emits the
 * layout that readLegacy parses, with an int 42 before each field and list elements written as
 * whole records. Both readers depend on every field already holding a non-null default, because
 * they only overwrite what the stream supplies.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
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
 * The two readers and the two writers share one field order. Adding or moving a field means
 * changing both constructors' defaults, readTagged, writeFields, readLegacy and writeDelimited
 * together, or every later value is misread.
 */
public class RotRunState extends Message {

   /**
    * In the tagged layout this is written as a nested block of six tagged values. In the legacy
    * layout it goes through its own writeDelimited and readFieldsOptional.
    */
   public BaseStat header;
   public Integer playerLevel;
   public String playerName;
   public Integer score;
   /**
    * Raw list of RotPassInfo. The writers cast it when iterating, so an element of any other type
    * fails with ClassCastException during writing.
    */
   public List playerEntries;
   /**
    * Raw list of TrickObjective, handled like playerEntries but with six columns instead of
    * eleven.
    */
   public List objectEntries;
   public Integer gold;
   public Integer gems;
   public Integer elapsedTime;
   public Boolean finished;
   public String mapKey;
   public String mapTitle;
   public Integer wins;
   public Integer losses;
   public Integer streak;
   public Integer rank;
   /**
    * Raw list of strings, written in both layouts as a count followed by the strings, with no
    * length prefix around them.
    */
   public List tags;
   public List notes;
   public Integer totalPlays;
   public Integer bestScore;
   public Integer bestTime;
   public Integer slotCount;
   /**
    * Carried like any other int: nothing in this class computes or compares it.
    */
   public Integer checksum;
   public String saveNote;


   /**
    * Every field of this class gets a non-null default, so the writers, which unbox each wrapper
    * and iterate each list, can run on a freshly built instance.
    */
   public RotRunState() {
      // Both constructors pass the same name string to Message.
      super("RotRun1");
      this.header = new BaseStat();
      this.playerLevel = Integer.valueOf(0);
      this.playerName = "";
      this.score = Integer.valueOf(0);
      this.playerEntries = new ArrayList(0);
      this.objectEntries = new ArrayList(0);
      this.gold = Integer.valueOf(0);
      this.gems = Integer.valueOf(0);
      this.elapsedTime = Integer.valueOf(0);
      this.finished = Boolean.valueOf(false);
      this.mapKey = "";
      this.mapTitle = "";
      this.wins = Integer.valueOf(0);
      this.losses = Integer.valueOf(0);
      this.streak = Integer.valueOf(0);
      this.rank = Integer.valueOf(0);
      this.tags = new ArrayList(0);
      this.notes = new ArrayList(0);
      this.totalPlays = Integer.valueOf(0);
      this.bestScore = Integer.valueOf(0);
      this.bestTime = Integer.valueOf(0);
      this.slotCount = Integer.valueOf(0);
      this.checksum = Integer.valueOf(0);
      this.saveNote = "";
   }

   /**
    * Decodes a message from the stream. The defaults are assigned before anything is read because
    * both readers leave a field untouched when its data is missing, skipped or cut short.
    */
   public RotRunState(PacketInputStream in) throws IOException {
      super("RotRun1", in);
      this.header = new BaseStat();
      this.playerLevel = Integer.valueOf(0);
      this.playerName = "";
      this.score = Integer.valueOf(0);
      this.playerEntries = new ArrayList(0);
      this.objectEntries = new ArrayList(0);
      this.gold = Integer.valueOf(0);
      this.gems = Integer.valueOf(0);
      this.elapsedTime = Integer.valueOf(0);
      this.finished = Boolean.valueOf(false);
      this.mapKey = "";
      this.mapTitle = "";
      this.wins = Integer.valueOf(0);
      this.losses = Integer.valueOf(0);
      this.streak = Integer.valueOf(0);
      this.rank = Integer.valueOf(0);
      this.tags = new ArrayList(0);
      this.notes = new ArrayList(0);
      this.totalPlays = Integer.valueOf(0);
      this.bestScore = Integer.valueOf(0);
      this.bestTime = Integer.valueOf(0);
      this.slotCount = Integer.valueOf(0);
      this.checksum = Integer.valueOf(0);
      this.saveNote = "";
      // An empty body is accepted as a V1 message with every field at its default.
      if(in.available() == 0) {
         this.setVersion(ProtocolVersion.V1);
      } else {
         // This single marker byte chooses the layout and is not part of either reader's field
         // data.
         int versionMarker = in.read();
         switch(versionMarker) {
         case 42:
            // 42 followed by three zero bytes selects the legacy layout
            if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
               this.setVersion(ProtocolVersion.V1);
               this.readLegacy(in, true);
            }
            // Reached after a legacy read and also when one of the three bytes is nonzero. In the
            // second case the bytes already consumed are dropped, no version is set and every
            // field keeps its default; reading stops at the first nonzero byte because of the &&
            // chain.
            return;
         case 43:
            // The tagged layout starts directly after the 43 byte, and no version is set on this
            // path.
            this.readTagged(in);
            return;
         default:
            // Any other first byte, for example 7, stops decoding with an unchecked exception that
            // quotes the value rather than an IOException.
            throw new RuntimeException("Incompatable grunt version \'" + versionMarker + "\'");
         }
      }
   }

   /**
    * Reads the fields in the exact order writeFields emits them. A field is read only while bytes
    * remain, so a stream that ends early leaves the rest at their defaults. For each field,
    * readFieldAction decides the outcome. READ consumes the value. RETURN abandons the whole
    * message at that point. Any other action reads nothing and keeps the current value.
    */
   protected void readTagged(PacketInputStream in) throws IOException {
      if(in.available() != 0) {
         // Header block: one tag, then a length-limited region holding six tagged sub-fields in
         // the order id, level, lastUpdated, count, rank, score.
         switch(this.readFieldAction(16, in)) {
         case READ:
            // This matches the length prefix that writeFields pushes around the header. The
            // popLimit below must run before the next top-level field is read.
            in.pushLimit();
            // A fresh BaseStat replaces the constructor's one, so a sub-field that readFieldAction
            // skips gets whatever BaseStat's own constructor gives it.
            this.header = new BaseStat();
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ:
                  // Only the id is a long among the header's integer sub-fields; reading it as an
                  // int would shift every later header value.
                  this.header.id = Long.valueOf(DataStreams.readLong(in));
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
                  this.header.level = Integer.valueOf(DataStreams.readInt(in));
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
                  // The long is taken as milliseconds since the epoch, the same value writeFields
                  // gets from Date.getTime.
                  this.header.lastUpdated = new Date(DataStreams.readLong(in));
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
                  this.header.count = Integer.valueOf(DataStreams.readInt(in));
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
                  this.header.rank = Integer.valueOf(DataStreams.readInt(in));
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
                  this.header.score = Integer.valueOf(DataStreams.readInt(in));
                  break;
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // This closes the header block opened by pushLimit. It pairs with popLengthPrefix in
            // writeFields.
            in.popLimit();
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      // The top-level scalars playerLevel, playerName and score follow the header in writeFields
      // order, each as one tag and one value.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.playerLevel = Integer.valueOf(DataStreams.readInt(in));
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
            this.playerName = DataStreams.readString(in);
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
            this.score = Integer.valueOf(DataStreams.readInt(in));
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      // Entry block: a tag, then a length-limited region holding the element count and eleven
      // tagged columns, each column giving one value per entry.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ: {
            in.pushLimit();
            // The count is read inside the limit, matching writeFields, which writes the size
            // after pushLengthPrefix. readCount rejects it before any list is sized.
            int entryCount = readCount(in);
            this.playerEntries = new ArrayList(entryCount);

            // Entries are created empty up front so each column loop below can fill one field
            // across all of them. A skipped column leaves that field at RotPassInfo's own default
            // in every entry.
            for(int i = 0; i < entryCount; ++i) {
               RotPassInfo entry = new RotPassInfo();
               this.playerEntries.add(entry);
            }

            // Column example: with two entries, the title column is the tag followed by entry 0's
            // title and then entry 1's, and the subtitle column starts only after both. With a
            // count of zero the tag is still consumed and the loop reads nothing.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).title = DataStreams.readString(in);
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).subtitle = DataStreams.readString(in);
                  }
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // Each column must be read with the type writeFields used for it. A column read with a
            // different type would misread every remaining byte in the block.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).rotationTime = Float.valueOf(DataStreams.readFloat(in));
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).rotationScale = Float.valueOf(DataStreams.readFloat(in));
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).rotationSpeed = Float.valueOf(DataStreams.readFloat(in));
                  }
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // The four int columns rank, level, count and cost follow the three float rotation
            // columns in this order.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).rank = Integer.valueOf(DataStreams.readInt(in));
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).level = Integer.valueOf(DataStreams.readInt(in));
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).count = Integer.valueOf(DataStreams.readInt(in));
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).cost = Integer.valueOf(DataStreams.readInt(in));
                  }
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // unlocked is the one boolean column of the entry block and sits between the int
            // columns cost and reward.
            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).unlocked = Boolean.valueOf(DataStreams.readBoolean(in));
                  }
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
               case READ: {
                  Iterator iterator = this.playerEntries.iterator();
                  while(iterator.hasNext()) {
                     ((RotPassInfo)iterator.next()).reward = Integer.valueOf(DataStreams.readInt(in));
                  }
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // This closes the playerEntries block. It pairs with the popLengthPrefix after the
            // reward column in writeFields.
            in.popLimit();
            break;
         }
         case RETURN:
            return;
         default:
            break;
         }
      }
      // Objective block with the same shape as the entry block: tag, length-limited region, count,
      // then six tagged columns label, details, requiredCount, progress, completed and reward.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ: {
            in.pushLimit();
            int objectiveCount = readCount(in);
            this.objectEntries = new ArrayList(objectiveCount);

            // Objectives are pre-created for the same column-by-column fill as playerEntries. Any
            // column that is skipped keeps TrickObjective's own default.
            for(int i = 0; i < objectiveCount; ++i) {
               TrickObjective objective = new TrickObjective();
               this.objectEntries.add(objective);
            }

            if(in.available() != 0) {
               switch(this.readFieldAction(16, in)) {
               case READ: {
                  Iterator iterator = this.objectEntries.iterator();
                  while(iterator.hasNext()) {
                     ((TrickObjective)iterator.next()).label = DataStreams.readString(in);
                  }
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
               case READ: {
                  Iterator iterator = this.objectEntries.iterator();
                  while(iterator.hasNext()) {
                     ((TrickObjective)iterator.next()).details = DataStreams.readString(in);
                  }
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
               case READ: {
                  Iterator iterator = this.objectEntries.iterator();
                  while(iterator.hasNext()) {
                     ((TrickObjective)iterator.next()).requiredCount = Integer.valueOf(DataStreams.readInt(in));
                  }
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
               case READ: {
                  Iterator iterator = this.objectEntries.iterator();
                  while(iterator.hasNext()) {
                     ((TrickObjective)iterator.next()).progress = Integer.valueOf(DataStreams.readInt(in));
                  }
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
               case READ: {
                  Iterator iterator = this.objectEntries.iterator();
                  while(iterator.hasNext()) {
                     ((TrickObjective)iterator.next()).completed = Boolean.valueOf(DataStreams.readBoolean(in));
                  }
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
               case READ: {
                  Iterator iterator = this.objectEntries.iterator();
                  while(iterator.hasNext()) {
                     ((TrickObjective)iterator.next()).reward = Integer.valueOf(DataStreams.readInt(in));
                  }
                  break;
               }
               case RETURN:
                  return;
               default:
                  break;
               }
            }
            // This closes the objective block. It pairs with the popLengthPrefix after the
            // objective reward column in writeFields.
            in.popLimit();
            break;
         }
         case RETURN:
            return;
         default:
            break;
         }
      }
      // The scalars from gold through rank follow in writeFields order, each one tag and one
      // value, with finished the only boolean among them.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.gold = Integer.valueOf(DataStreams.readInt(in));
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
            this.gems = Integer.valueOf(DataStreams.readInt(in));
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
            this.elapsedTime = Integer.valueOf(DataStreams.readInt(in));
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
            this.finished = Boolean.valueOf(DataStreams.readBoolean(in));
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
            this.mapKey = DataStreams.readString(in);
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
            this.mapTitle = DataStreams.readString(in);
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
            this.wins = Integer.valueOf(DataStreams.readInt(in));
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
            this.losses = Integer.valueOf(DataStreams.readInt(in));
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
            this.streak = Integer.valueOf(DataStreams.readInt(in));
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
            this.rank = Integer.valueOf(DataStreams.readInt(in));
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      // Unlike the two object lists, tags sit in no length-limited region. The tag is followed by
      // a count, checked by readCount, and then that many strings.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ: {
            int tagCount = readCount(in);
            this.tags = new ArrayList(tagCount);

            for(int i = 0; i < tagCount; ++i) {
               String tag = DataStreams.readString(in);
               this.tags.add(tag);
            }
            break;
         }
         case RETURN:
            return;
         default:
            break;
         }
      }
      // Notes use the same count-then-strings form as tags, again without a limit.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ: {
            int noteCount = readCount(in);
            this.notes = new ArrayList(noteCount);

            for(int i = 0; i < noteCount; ++i) {
               String note = DataStreams.readString(in);
               this.notes.add(note);
            }
            break;
         }
         case RETURN:
            return;
         default:
            break;
         }
      }
      // The remaining int scalars totalPlays, bestScore, bestTime, slotCount and checksum come
      // before the final string.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.totalPlays = Integer.valueOf(DataStreams.readInt(in));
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
            this.bestScore = Integer.valueOf(DataStreams.readInt(in));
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
            this.bestTime = Integer.valueOf(DataStreams.readInt(in));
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
            this.slotCount = Integer.valueOf(DataStreams.readInt(in));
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
            this.checksum = Integer.valueOf(DataStreams.readInt(in));
            break;
         case RETURN:
            return;
         default:
            break;
         }
      }
      // saveNote is the final field, so RETURN and any other non-READ action end the method the
      // same way, and only READ needs its own case.
      if(in.available() != 0) {
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.saveNote = DataStreams.readString(in);
            break;
         default:
            break;
         }
      }
   }

   /**
    * Reads the layout writeDelimited produces, where each top-level field is preceded by an int
    * marker 42 and reading stops at the first marker that is missing or different. implied means
    * the caller has already consumed the first marker, so the header is read without checking for
    * one. The constructor passes true after reading the 42 byte and three zero bytes itself.
    */
   protected void readLegacy(PacketInputStream in, boolean implied) throws IOException {
      if(implied || in.available() != 0 && DataStreams.readInt(in) == 42) {
         this.header = new BaseStat();
         this.header.readFieldsOptional(in, false);
         // Each check consumes an int, and if it is not 42 that int is lost and the method ends
         // with the remaining fields at their defaults. Example: a stream that ends right after
         // score leaves playerEntries as the constructor's empty list and gold at 0.
         if(in.available() != 0 && DataStreams.readInt(in) == 42) {
            this.playerLevel = Integer.valueOf(DataStreams.readInt(in));
            if(in.available() != 0 && DataStreams.readInt(in) == 42) {
               this.playerName = DataStreams.readString(in);
               if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                  this.score = Integer.valueOf(DataStreams.readInt(in));
                  if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                     // Unlike readTagged, the legacy list is in row order, so each entry reads its
                     // complete record before the next one starts. A bad count throws instead of
                     // stopping quietly.
                     int entryCount = readCount(in);
                     this.playerEntries = new ArrayList(entryCount);

                     for(int i = 0; i < entryCount; ++i) {
                        RotPassInfo entry = new RotPassInfo();
                        entry.readLegacyFields(in, false);
                        this.playerEntries.add(entry);
                     }

                     if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                        int objectiveCount = readCount(in);
                        this.objectEntries = new ArrayList(objectiveCount);

                        // Objectives follow the same row order, one complete record each, after
                        // their own marker and count.
                        for(int i = 0; i < objectiveCount; ++i) {
                           TrickObjective objective = new TrickObjective();
                           objective.readFieldsPrefixed(in, false);
                           this.objectEntries.add(objective);
                        }

                        if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                           this.gold = Integer.valueOf(DataStreams.readInt(in));
                           if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                              this.gems = Integer.valueOf(DataStreams.readInt(in));
                              if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                 this.elapsedTime = Integer.valueOf(DataStreams.readInt(in));
                                 if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                    this.finished = Boolean.valueOf(DataStreams.readBoolean(in));
                                    if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                       this.mapKey = DataStreams.readString(in);
                                       if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                          this.mapTitle = DataStreams.readString(in);
                                          if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                             this.wins = Integer.valueOf(DataStreams.readInt(in));
                                             if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                this.losses = Integer.valueOf(DataStreams.readInt(in));
                                                if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                   this.streak = Integer.valueOf(DataStreams.readInt(in));
                                                   if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                      this.rank = Integer.valueOf(DataStreams.readInt(in));
                                                      if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                         // Tags are a count followed by that many strings,
                                                         // with no marker between the strings.
                                                         int tagCount = readCount(in);
                                                         this.tags = new ArrayList(tagCount);

                                                         for(int i = 0; i < tagCount; ++i) {
                                                            String tag = DataStreams.readString(in);
                                                            this.tags.add(tag);
                                                         }

                                                         if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                            int noteCount = readCount(in);
                                                            this.notes = new ArrayList(noteCount);

                                                            for(int i = 0; i < noteCount; ++i) {
                                                               String note = DataStreams.readString(in);
                                                               this.notes.add(note);
                                                            }

                                                            // From here every field is a single int or string
                                                            // after its marker, in the same order writeFields
                                                            // uses.
                                                            if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                               this.totalPlays = Integer.valueOf(DataStreams.readInt(in));
                                                               if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                                  this.bestScore = Integer.valueOf(DataStreams.readInt(in));
                                                                  if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                                     this.bestTime = Integer.valueOf(DataStreams.readInt(in));
                                                                     if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                                        this.slotCount = Integer.valueOf(DataStreams.readInt(in));
                                                                        if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                                           this.checksum = Integer.valueOf(DataStreams.readInt(in));
                                                                           if(in.available() != 0 && DataStreams.readInt(in) == 42) {
                                                                              this.saveNote = DataStreams.readString(in);
                                                                              // Reaching saveNote means every marker matched. The
                                                                              // return ends the method just as falling through the
                                                                              // nested blocks would.
                                                                              return;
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
         }
      }
   }

   /**
    * Reads an element count and rejects it with IOException unless 0 <= count <= bytes still
    * available, so a corrupt count cannot size a list larger than the remaining input. Example: 5
    * with 3 bytes left is rejected, as is -1. A count of 0 gives an empty list and loops that do
    * nothing.
    */
   private static int readCount(PacketInputStream in) throws IOException {
      int count = DataStreams.readInt(in);
      if(count < 0 || count > in.available()) {
         throw new IOException("Invalid element count \'" + count + "\'");
      }
      return count;
   }

   /**
    * Writes the layout readTagged parses, with a 16 tag byte before each field, header sub-field
    * and list column, and no field left out. Every wrapper field, header sub-field and
    * list-element field is unboxed here, so none may be null. The 43 byte that the stream
    * constructor expects before this layout is not written by this method.
    */
   @Override
   public void writeFields(PacketOutputStream out) throws IOException {
      out.write(16);
      // The prefix covers the header's six tagged sub-fields and closes at popLengthPrefix before
      // playerLevel, matching pushLimit and popLimit in readTagged.
      out.pushLengthPrefix();
      out.write(16);
      DataStreams.writeLong(out, this.header.id.longValue());
      out.write(16);
      DataStreams.writeInt(out, this.header.level.intValue());
      out.write(16);
      // The Date is stored as its millisecond value, which readTagged turns back into a Date.
      DataStreams.writeLong(out, this.header.lastUpdated.getTime());
      out.write(16);
      DataStreams.writeInt(out, this.header.count.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.header.rank.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.header.score.intValue());
      out.popLengthPrefix();
      out.write(16);
      DataStreams.writeInt(out, this.playerLevel.intValue());
      out.write(16);
      DataStreams.writeString(out, this.playerName);
      out.write(16);
      DataStreams.writeInt(out, this.score.intValue());
      out.write(16);
      // This prefix covers the entry count and all eleven columns, matching the pushLimit that
      // precedes readCount in readTagged.
      out.pushLengthPrefix();
      DataStreams.writeInt(out, this.playerEntries.size());
      out.write(16);

      // One loop per field across all entries. Example: entries A and B give tag, A.title,
      // B.title, tag, A.subtitle, B.subtitle and so on through reward.
      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeString(out, entry.title);
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeString(out, entry.subtitle);
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeFloat(out, entry.rotationTime.floatValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeFloat(out, entry.rotationScale.floatValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeFloat(out, entry.rotationSpeed.floatValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeInt(out, entry.rank.intValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeInt(out, entry.level.intValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeInt(out, entry.count.intValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeInt(out, entry.cost.intValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeBoolean(out, entry.unlocked.booleanValue());
      }

      out.write(16);

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         DataStreams.writeInt(out, entry.reward.intValue());
      }

      out.popLengthPrefix();
      out.write(16);
      // The objective block repeats the entry-block pattern: prefix, count, then six tagged
      // columns.
      out.pushLengthPrefix();
      DataStreams.writeInt(out, this.objectEntries.size());
      out.write(16);

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         DataStreams.writeString(out, objective.label);
      }

      out.write(16);

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         DataStreams.writeString(out, objective.details);
      }

      out.write(16);

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         DataStreams.writeInt(out, objective.requiredCount.intValue());
      }

      out.write(16);

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         DataStreams.writeInt(out, objective.progress.intValue());
      }

      out.write(16);

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         DataStreams.writeBoolean(out, objective.completed.booleanValue());
      }

      out.write(16);

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         DataStreams.writeInt(out, objective.reward.intValue());
      }

      out.popLengthPrefix();
      // The scalars from gold through rank are written flat, each as one tag and one value.
      out.write(16);
      DataStreams.writeInt(out, this.gold.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.gems.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.elapsedTime.intValue());
      out.write(16);
      DataStreams.writeBoolean(out, this.finished.booleanValue());
      out.write(16);
      DataStreams.writeString(out, this.mapKey);
      out.write(16);
      DataStreams.writeString(out, this.mapTitle);
      out.write(16);
      DataStreams.writeInt(out, this.wins.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.losses.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.streak.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.rank.intValue());
      // Tags and notes get no length prefix. readTagged reads each count directly with readCount
      // and then the strings.
      out.write(16);
      DataStreams.writeInt(out, this.tags.size());

      for(String tag : (List<String>) this.tags) {
         DataStreams.writeString(out, tag);
      }

      out.write(16);
      DataStreams.writeInt(out, this.notes.size());

      for(String note : (List<String>) this.notes) {
         DataStreams.writeString(out, note);
      }

      out.write(16);
      DataStreams.writeInt(out, this.totalPlays.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.bestScore.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.bestTime.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.slotCount.intValue());
      out.write(16);
      DataStreams.writeInt(out, this.checksum.intValue());
      out.write(16);
      // saveNote ends the output with no trailing tag, and readTagged also treats it as the last
      // field.
      DataStreams.writeString(out, this.saveNote);
   }

   /**
    * Writes the layout readLegacy parses, with an int 42 before each of the 24 top-level fields.
    * Lists are a count followed by each element's own record, and every wrapper field is unboxed,
    * so none may be null.
    */
   @Override
   public void writeDelimited(PacketOutputStream out) throws IOException {
      // This first marker is the one the stream constructor checks as a 42 byte followed by three
      // zero bytes before it calls readLegacy with implied set.
      DataStreams.writeInt(out, 42);
      // The header writes its own legacy record, which readLegacy reads back through
      // readFieldsOptional.
      this.header.writeDelimited(out);
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.playerLevel.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeString(out, this.playerName);
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.score.intValue());
      DataStreams.writeInt(out, 42);
      // The count is followed by each entry's complete legacy record. This is row order, not the
      // column order used by writeFields.
      DataStreams.writeInt(out, this.playerEntries.size());

      for(RotPassInfo entry : (List<RotPassInfo>) this.playerEntries) {
         entry.writeDelimited(out);
      }

      DataStreams.writeInt(out, 42);
      // Objectives are written as a count followed by each objective's own delimited record, in
      // list order.
      DataStreams.writeInt(out, this.objectEntries.size());

      for(TrickObjective objective : (List<TrickObjective>) this.objectEntries) {
         objective.writeDelimited(out);
      }

      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.gold.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.gems.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.elapsedTime.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeBoolean(out, this.finished.booleanValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeString(out, this.mapKey);
      DataStreams.writeInt(out, 42);
      DataStreams.writeString(out, this.mapTitle);
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.wins.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.losses.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.streak.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.rank.intValue());
      DataStreams.writeInt(out, 42);
      // Tags are a count followed by the strings, with no marker between strings, the same as in
      // readLegacy.
      DataStreams.writeInt(out, this.tags.size());

      for(String tag : (List<String>) this.tags) {
         DataStreams.writeString(out, tag);
      }

      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.notes.size());

      for(String note : (List<String>) this.notes) {
         DataStreams.writeString(out, note);
      }

      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.totalPlays.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.bestScore.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.bestTime.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.slotCount.intValue());
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.checksum.intValue());
      DataStreams.writeInt(out, 42);
      // saveNote is last and has no trailing marker. readLegacy stops once it has read this
      // string.
      DataStreams.writeString(out, this.saveNote);
   }
}
