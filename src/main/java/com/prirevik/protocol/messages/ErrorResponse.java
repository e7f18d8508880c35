/*
 * Error message holding a text and a RetryMode, decoded from a packet stream in one of two
 * layouts. An empty stream gives a V1 message with defaults. A first byte of 42 followed by three
 * zero bytes selects the V1 layout read by readFields. A first byte of 43 selects the tagged
 * layout read by readPayload, and any other first byte throws. writeDelimited writes the marker
 * layout that readFields reads, and writeFields writes the tagged layout.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;

public class ErrorResponse extends Message {
   /**
    * Defaults to empty, so an absent field leaves a non-null message.
    */
   public String message = "";
   public RetryMode mode;

   public ErrorResponse() {
      super("ErrorResponse1");
      // Set before decoding, so a missing or out-of-range mode field still leaves DEFAULT.
      this.mode = RetryMode.DEFAULT;
   }

   public ErrorResponse(PacketInputStream in) throws IOException {
      super("ErrorResponse1", in);
      this.mode = RetryMode.DEFAULT;
      // An empty stream is accepted as a V1 message with default fields.
      if(in.available() == 0) {
         this.setVersion(ProtocolVersion.V1);
      } else {
         int run = in.read();
         if(run == 42) {
            // legacy header: 42 followed by three zero bytes
            if(in.read() == 0 && in.read() == 0 && in.read() == 0) {
               this.setVersion(ProtocolVersion.V1);
               // skipNames true reads the message at once, with no leading int 42 marker.
               this.readFields(in, true);
            }
         } else {
            // 43 selects the tagged layout; every other byte throws.
            if(run != 43) {
               throw new RuntimeException("Incompatable grunt version \'" + run + "\'");
            }

            this.readPayload(in);
         }
      }

   }

   protected void readPayload(PacketInputStream in) throws IOException {
      if(in.available() != 0) {
         // RETURN stops decoding before the mode field; any other non-READ action leaves the
         // message at its default and goes on to the mode.
         switch(this.readFieldAction(16, in)) {
         case READ:
            this.message = DataStreams.readString(in);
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
            int run = DataStreams.readInt(in);
            // Values below 0 or at least values().length fall back to DEFAULT instead of throwing.
            if(run >= 0 && run < RetryMode.values().length) {
               this.mode = RetryMode.values()[run];
            } else {
               this.mode = RetryMode.DEFAULT;
            }
            break;
         default:
            break;
         }
      }

   }

   protected void readFields(PacketInputStream in, boolean skipNames) throws IOException {
      // Precedence makes this skipNames || (available && marker == 42); when skipNames is false,
      // an empty stream or a first int other than 42 reads nothing.
      if(skipNames || in.available() != 0 && DataStreams.readInt(in) == 42) {
         this.message = DataStreams.readString(in);
         // The mode is optional: it is read only when bytes remain and the next int is 42.
         if(in.available() != 0 && DataStreams.readInt(in) == 42) {
            int run = DataStreams.readInt(in);
            if(run >= 0 && run < RetryMode.values().length) {
               this.mode = RetryMode.values()[run];
            } else {
               this.mode = RetryMode.DEFAULT;
            }
         }
      }

   }

   @Override
   public void writeFields(PacketOutputStream out) throws IOException {
      // Each field follows the tag byte 16, the value readPayload passes to readFieldAction; the
      // mode is written as its ordinal.
      out.write(16);
      DataStreams.writeString(out, this.message);
      out.write(16);
      DataStreams.writeInt(out, this.mode.ordinal());
   }

   @Override
   public void writeDelimited(PacketOutputStream out) throws IOException {
      // Each field follows an int 42 marker, the form readFields expects when skipNames is false.
      DataStreams.writeInt(out, 42);
      DataStreams.writeString(out, this.message);
      DataStreams.writeInt(out, 42);
      DataStreams.writeInt(out, this.mode.ordinal());
   }
}
