/*
 * Carries a friend code string and a usedAt long, in either a tag-prefixed field layout or a
 * marker-delimited layout. The parsing constructor reads one leading byte to pick the layout: 42
 * sends the rest to readFriendCodeUsedDelimited, 43 to readFriendCodeUsedFields, and any other
 * value throws. Both readers fill the two values in declaration order and may stop early, so
 * anything not read keeps the constructor's defaults. writeFields and writeDelimited emit the
 * values in the order their matching readers expect.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class FriendCodeUsedMessage extends Message {

   public String friendCode;
   public Long usedAt;

   /**
    * Defaults are an empty code and a zero usedAt; both write methods unbox usedAt, so it must not
    * be null when a message is written.
    */
   public FriendCodeUsedMessage() {
      super("FriendCodeUsed1");
      this.friendCode = "";
      this.usedAt = 0L;
   }

   public FriendCodeUsedMessage(PacketInputStream input) throws IOException {
      super("FriendCodeUsed1", input);
      this.friendCode = "";
      this.usedAt = 0L;
      // Nothing left after the header yields a V1 message that holds only the defaults.
      if(input.available() == 0) {
         this.setVersion(ProtocolVersion.V1);
      } else {
         int firstByte = input.read();
         switch(firstByte) {
         case 42:
         case 43:
            break;
         default:
            throw new RuntimeException("Incompatable grunt version \'" + firstByte + "\'");
         }

         if(firstByte == 42) {
            // Delimited layout: the marker is followed by three zero bytes
            if(input.read() == 0 && input.read() == 0 && input.read() == 0) {
               this.setVersion(ProtocolVersion.V1);
               this.readFriendCodeUsedDelimited(input, true);
            }
         } else {
            this.readFriendCodeUsedFields(input);
         }
      }

   }

   /**
    * Each field is read only while bytes remain, and a RETURN action ends parsing at once; if
    * RETURN comes before usedAt, usedAt stays 0.
    */
   protected void readFriendCodeUsedFields(PacketInputStream input) throws IOException {
      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.friendCode = DataStreams.readString(input);
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.usedAt = Long.valueOf(DataStreams.readLong(input));
            break;
         case RETURN:
            return;
         }
      }

   }

   /**
    * With markerConsumed true, the constructor has already taken the leading marker, so the first
    * readInt is skipped. usedAt still needs its own 42 marker. An int that is not 42 is consumed
    * and stops reading.
    */
   protected void readFriendCodeUsedDelimited(PacketInputStream input, boolean markerConsumed) throws IOException {
      if(markerConsumed || input.available() != 0 && DataStreams.readInt(input) == 42) {
         this.friendCode = DataStreams.readString(input);
         if(input.available() != 0 && DataStreams.readInt(input) == 42) {
            this.usedAt = Long.valueOf(DataStreams.readLong(input));
         }
      }

   }

   @Override
   public void writeFields(PacketOutputStream output) throws IOException {
      output.write(16);
      DataStreams.writeString(output, this.friendCode);
      output.write(16);
      DataStreams.writeLong(output, this.usedAt.longValue());
   }

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
      DataStreams.writeInt(output, 42);
      DataStreams.writeString(output, this.friendCode);
      DataStreams.writeInt(output, 42);
      DataStreams.writeLong(output, this.usedAt.longValue());
   }
}
