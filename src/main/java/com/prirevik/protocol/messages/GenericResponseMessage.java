/*
 * Carries a single success flag, defaulting to false, in either a tag-prefixed or a
 * marker-delimited body. The parsing constructor reads one leading byte: 42 checks for three zero
 * bytes and then hands off to readGenericResponseDelimited, 43 hands off to
 * readGenericResponseFields, and anything else throws. The flag is read only when bytes remain, so
 * an empty body yields a V1 response with success false. The write methods emit the flag with the
 * tag or marker their reader expects.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class GenericResponseMessage extends Message {

   public Boolean success;

   public GenericResponseMessage() {
      super("GenericResponse1");
      // success starts as false and the write methods unbox it, so it must hold a value before
      // writing.
      this.success = Boolean.valueOf(false);
   }

   public GenericResponseMessage(PacketInputStream input) throws IOException {
      super("GenericResponse1", input);
      this.success = Boolean.valueOf(false);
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
               this.readGenericResponseDelimited(input, true);
            }
         } else {
            this.readGenericResponseFields(input);
         }
      }

   }

   protected void readGenericResponseFields(PacketInputStream input) throws IOException {
      if(input.available() != 0) {
         // READ falls through into the empty default, so the flag is the only value this method
         // reads. Any other action leaves success false.
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.success = Boolean.valueOf(DataStreams.readBoolean(input));
         default:
         }
      }

   }

   protected void readGenericResponseDelimited(PacketInputStream input, boolean markerConsumed) throws IOException {
      // With markerConsumed true, the boolean is read directly. Otherwise an int of 42 must come
      // first, or the flag stays false.
      if(markerConsumed || input.available() != 0 && DataStreams.readInt(input) == 42) {
         this.success = Boolean.valueOf(DataStreams.readBoolean(input));
      }

   }

   @Override
   public void writeFields(PacketOutputStream output) throws IOException {
      // The byte 16 is the tag readGenericResponseFields checks before reading the boolean.
      output.write(16);
      DataStreams.writeBoolean(output, this.success.booleanValue());
   }

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
      DataStreams.writeInt(output, 42);
      DataStreams.writeBoolean(output, this.success.booleanValue());
   }
}
