/*
 * Carries a purchase record: a nested BaseStat, five strings, a purchase time, a price, a quantity
 * and a status, in either a tag-prefixed or a marker-delimited layout. The parsing constructor
 * reads one leading byte: 42 checks for three zero bytes and calls
 * readGooglePlayPurchaseDelimited, 43 calls readGooglePlayPurchaseFields, and any other byte
 * throws. In the tagged layout the nested BaseStat fields sit inside their own length-prefixed
 * block, bracketed by pushLimit and popLimit when read and by pushLengthPrefix and popLengthPrefix
 * when written. In the delimited layout each value follows an int 42, and BaseStat handles its own
 * nested part. Both readers stop early and leave the remaining defaults untouched.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class GooglePlayPurchaseMessage extends Message {

   /**
    * Nested record whose id, level, lastUpdated, count, rank and score are written and read as one
    * block ahead of the top-level fields.
    */
   public BaseStat purchaseDetails;
   public String orderJson;
   public String signature;
   public String productId;
   public String packageName;
   public String purchaseToken;
   /**
    * Carried on the wire as a long from Date.getTime(); the default Date(0L) is the epoch.
    */
   public Date purchaseTime;
   public Float price;
   public Integer quantity;
   public Integer status;

   /**
    * Every boxed field gets a non-null default, since writeFields and writeDelimited unbox each
    * one and purchaseDetails is read through for its members.
    */
   public GooglePlayPurchaseMessage() {
      super("GooglePlayPurchase1");
      this.purchaseDetails = new BaseStat();
      this.orderJson = "";
      this.signature = "";
      this.productId = "";
      this.packageName = "";
      this.purchaseToken = "";
      this.purchaseTime = new Date(0L);
      this.price = Float.valueOf(0.0F);
      this.quantity = Integer.valueOf(0);
      this.status = Integer.valueOf(0);
   }

   public GooglePlayPurchaseMessage(PacketInputStream input) throws IOException {
      super("GooglePlayPurchase1", input);
      this.purchaseDetails = new BaseStat();
      this.orderJson = "";
      this.signature = "";
      this.productId = "";
      this.packageName = "";
      this.purchaseToken = "";
      this.purchaseTime = new Date(0L);
      this.price = Float.valueOf(0.0F);
      this.quantity = Integer.valueOf(0);
      this.status = Integer.valueOf(0);
      // An empty body yields a V1 message in which every field keeps the default set above.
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
               this.readGooglePlayPurchaseDelimited(input, true);
            }
         } else {
            this.readGooglePlayPurchaseFields(input);
         }
      }

   }

   /**
    * Fields are read in the order writeFields emits them, each guarded by a remaining-bytes check
    * and the tag 16. A RETURN action ends parsing immediately, so every later field keeps its
    * default.
    */
   protected void readGooglePlayPurchaseFields(PacketInputStream input) throws IOException {
      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            // Nested purchase details are read within their own limit
            input.pushLimit();
            // A new BaseStat is built before its members are read, so no value from an earlier
            // purchaseDetails carries over.
            this.purchaseDetails = new BaseStat();
            // The six nested values must be read as id, level, lastUpdated, count, rank, score,
            // matching the write order. Each is skipped once the nested block has no bytes left.
            if(input.available() != 0) {
               switch(this.readFieldAction(16, input)) {
               case READ:
                  this.purchaseDetails.id = Long.valueOf(DataStreams.readLong(input));
                  break;
               case RETURN:
                  return;
               }
            }

            if(input.available() != 0) {
               switch(this.readFieldAction(16, input)) {
               case READ:
                  this.purchaseDetails.level = Integer.valueOf(DataStreams.readInt(input));
                  break;
               case RETURN:
                  return;
               }
            }

            if(input.available() != 0) {
               switch(this.readFieldAction(16, input)) {
               case READ:
                  // lastUpdated is stored as a millisecond long and wrapped back into a Date.
                  this.purchaseDetails.lastUpdated = new Date(DataStreams.readLong(input));
                  break;
               case RETURN:
                  return;
               }
            }

            if(input.available() != 0) {
               switch(this.readFieldAction(16, input)) {
               case READ:
                  this.purchaseDetails.count = Integer.valueOf(DataStreams.readInt(input));
                  break;
               case RETURN:
                  return;
               }
            }

            if(input.available() != 0) {
               switch(this.readFieldAction(16, input)) {
               case READ:
                  this.purchaseDetails.rank = Integer.valueOf(DataStreams.readInt(input));
                  break;
               case RETURN:
                  return;
               }
            }

            if(input.available() != 0) {
               switch(this.readFieldAction(16, input)) {
               case READ:
                  this.purchaseDetails.score = Integer.valueOf(DataStreams.readInt(input));
                  break;
               case RETURN:
                  return;
               }
            }

            // Restores the outer bound so the top-level fields after the nested block are checked
            // against the rest of the message.
            input.popLimit();
            break;
         case RETURN:
            return;
         }
      }

      // The top-level fields resume here, from orderJson through status, in the same order
      // writeFields writes them.
      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.orderJson = DataStreams.readString(input);
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.signature = DataStreams.readString(input);
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.productId = DataStreams.readString(input);
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.packageName = DataStreams.readString(input);
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.purchaseToken = DataStreams.readString(input);
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            // The long is taken as milliseconds, the unit Date.getTime() writes in writeFields.
            this.purchaseTime = new Date(DataStreams.readLong(input));
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.price = Float.valueOf(DataStreams.readFloat(input));
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.quantity = Integer.valueOf(DataStreams.readInt(input));
            break;
         case RETURN:
            return;
         }
      }

      if(input.available() != 0) {
         // status is the last field. READ falls through into the empty default, so nothing follows
         // it.
         switch(this.readFieldAction(16, input)) {
         case READ:
            this.status = Integer.valueOf(DataStreams.readInt(input));
         default:
         }
      }

   }

   /**
    * Each value after purchaseDetails is read only if bytes remain and the next int is 42, which
    * gives the nesting. For example, if the int before productId is not 42, that int is consumed,
    * and productId, packageName, purchaseToken, purchaseTime, price, quantity and status all keep
    * their defaults.
    */
   protected void readGooglePlayPurchaseDelimited(PacketInputStream input, boolean markerConsumed) throws IOException {
      if(markerConsumed || input.available() != 0 && DataStreams.readInt(input) == 42) {
         this.purchaseDetails = new BaseStat();
         // BaseStat reads its own members from the same stream, with false passed as the second
         // argument, before the next marker is checked.
         this.purchaseDetails.readFieldsOptional(input, false);
         if(input.available() != 0 && DataStreams.readInt(input) == 42) {
            this.orderJson = DataStreams.readString(input);
            if(input.available() != 0 && DataStreams.readInt(input) == 42) {
               this.signature = DataStreams.readString(input);
               if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                  this.productId = DataStreams.readString(input);
                  if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                     this.packageName = DataStreams.readString(input);
                     if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                        this.purchaseToken = DataStreams.readString(input);
                        if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                           this.purchaseTime = new Date(DataStreams.readLong(input));
                           if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                              this.price = Float.valueOf(DataStreams.readFloat(input));
                              if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                                 this.quantity = Integer.valueOf(DataStreams.readInt(input));
                                 if(input.available() != 0 && DataStreams.readInt(input) == 42) {
                                    this.status = Integer.valueOf(DataStreams.readInt(input));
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

   @Override
   public void writeFields(PacketOutputStream output) throws IOException {
      output.write(16);
      // The six BaseStat values are written between pushLengthPrefix and popLengthPrefix. On the
      // read side they are bounded by pushLimit and popLimit, so the order and the count of nested
      // writes must match readGooglePlayPurchaseFields.
      output.pushLengthPrefix();
      output.write(16);
      DataStreams.writeLong(output, this.purchaseDetails.id.longValue());
      output.write(16);
      DataStreams.writeInt(output, this.purchaseDetails.level.intValue());
      output.write(16);
      DataStreams.writeLong(output, this.purchaseDetails.lastUpdated.getTime());
      output.write(16);
      DataStreams.writeInt(output, this.purchaseDetails.count.intValue());
      output.write(16);
      DataStreams.writeInt(output, this.purchaseDetails.rank.intValue());
      output.write(16);
      DataStreams.writeInt(output, this.purchaseDetails.score.intValue());
      output.popLengthPrefix();
      output.write(16);
      DataStreams.writeString(output, this.orderJson);
      output.write(16);
      DataStreams.writeString(output, this.signature);
      output.write(16);
      DataStreams.writeString(output, this.productId);
      output.write(16);
      DataStreams.writeString(output, this.packageName);
      output.write(16);
      DataStreams.writeString(output, this.purchaseToken);
      output.write(16);
      // Dates go out as millisecond longs from getTime(), which the reader turns back into Date
      // objects.
      DataStreams.writeLong(output, this.purchaseTime.getTime());
      output.write(16);
      DataStreams.writeFloat(output, this.price.floatValue());
      output.write(16);
      DataStreams.writeInt(output, this.quantity.intValue());
      output.write(16);
      DataStreams.writeInt(output, this.status.intValue());
   }

   @Override
   public void writeDelimited(PacketOutputStream output) throws IOException {
      DataStreams.writeInt(output, 42);
      // The nested record writes its own delimited form right after the first marker, which
      // readFieldsOptional consumes on the read side. Ten values follow ten 42 markers in all.
      this.purchaseDetails.writeDelimited(output);
      DataStreams.writeInt(output, 42);
      DataStreams.writeString(output, this.orderJson);
      DataStreams.writeInt(output, 42);
      DataStreams.writeString(output, this.signature);
      DataStreams.writeInt(output, 42);
      DataStreams.writeString(output, this.productId);
      DataStreams.writeInt(output, 42);
      DataStreams.writeString(output, this.packageName);
      DataStreams.writeInt(output, 42);
      DataStreams.writeString(output, this.purchaseToken);
      DataStreams.writeInt(output, 42);
      DataStreams.writeLong(output, this.purchaseTime.getTime());
      DataStreams.writeInt(output, 42);
      DataStreams.writeFloat(output, this.price.floatValue());
      DataStreams.writeInt(output, 42);
      DataStreams.writeInt(output, this.quantity.intValue());
      DataStreams.writeInt(output, 42);
      DataStreams.writeInt(output, this.status.intValue());
   }
}
