/*
 * Decodes and encodes a user record of eleven values: user id, name, level, coin count, three
 * boolean settings, a bundle id string, a locale string, a rank and a last login time. The
 * constructor inspects the first payload byte to choose the tag-driven readFields (43) or the
 * marker-driven readFieldsPrefixed (42 then three zero bytes), and rejects other bytes with a
 * RuntimeException. Both readers assign fields strictly in declaration order and stop at the first
 * point where the stream ends, leaving the rest at their defaults. writeFields and writeDelimited
 * emit all eleven values in that same order.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class UserInfoUpdateMessage extends Message
{
    public UserInfoUpdateMessage()
    {
        super("UserInfoUpdate1");
    }

    /**
     * An empty payload yields a V1 message whose fields all hold their declared defaults.
     */
    public UserInfoUpdateMessage( PacketInputStream stream ) throws IOException
    {
        super("UserInfoUpdate1", stream);

        if ( stream.available() == 0 )
        {
            setVersion(ProtocolVersion.V1);
        }
        else
        {
            // Only one byte is read here to pick the layout; for 43 that byte is the whole prefix,
            // and readFields starts directly on the first field action.
            int marker = stream.read();

            if ( marker == 42 )
            {
                // Marker 42 followed by three zero bytes is the prefixed V1 format
                if ( stream.read() == 0 && stream.read() == 0 && stream.read() == 0 )
                {
                    setVersion(ProtocolVersion.V1);

                    readFieldsPrefixed(stream, true);
                }
            }
            else if ( marker == 43 )
            {
                readFields(stream);
            }
            else
            {
                throw new RuntimeException("Incompatable grunt version '" + marker + "'");
            }
        }
    }

    /**
     * Reads eleven fields in order, each only while bytes remain and only when readFieldAction for
     * tag 16 returns READ; a RETURN at any step ends parsing and keeps the later fields at their
     * defaults.
     */
    protected void readFields( PacketInputStream stream ) throws IOException
    {
        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                // userId, coins and lastLoginTime use readLong, level and rank use readInt, the
                // three flags use readBoolean, and name, bundle id and locale use readString; the
                // writers must use the same type for each field.
                this.userId = DataStreams.readLong(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.userName = DataStreams.readString(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.level = DataStreams.readInt(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.coins = DataStreams.readLong(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        // The three boolean settings are not adjacent: sound and music come before bundleId and
        // notifications come after it, so reordering them here would shift every later value.
        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.soundEnabled = DataStreams.readBoolean(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.musicEnabled = DataStreams.readBoolean(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.bundleId = DataStreams.readString(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.notificationsEnabled = DataStreams.readBoolean(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.locale = DataStreams.readString(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.rank = DataStreams.readInt(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        // The last field has no RETURN case since no field follows; a READ stores lastLoginTime,
        // and any other action leaves it at 0.
        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.lastLoginTime = DataStreams.readLong(stream);
                break;
        }
    }

    /**
     * Follows the same eleven-field order as readFields, but checks for the int 42 before every
     * field after userId; with skipMarker false, the int before userId must also be 42.
     */
    protected void readFieldsPrefixed( PacketInputStream stream, boolean skipMarker ) throws IOException
    {
        if (skipMarker || (stream.available() != 0 && DataStreams.readInt(stream) == 42))
        {
         
            this.userId = DataStreams.readLong(stream);
        
            // Each guard reads and discards one int and ends parsing if it is not 42, so a stream
            // holding only userId, a marker and userName leaves level, coins and everything after
            // at their defaults.
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.userName = DataStreams.readString(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.level = DataStreams.readInt(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.coins = DataStreams.readLong(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.soundEnabled = DataStreams.readBoolean(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.musicEnabled = DataStreams.readBoolean(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.bundleId = DataStreams.readString(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.notificationsEnabled = DataStreams.readBoolean(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.locale = DataStreams.readString(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.rank = DataStreams.readInt(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
        
            // No check follows lastLoginTime because it is the final field.
            this.lastLoginTime = DataStreams.readLong(stream);
        }
    }

    /**
     * Always writes all eleven fields, each preceded by byte 16, in the order readFields reads
     * them back.
     */
    @Override
    public void writeFields( PacketOutputStream stream ) throws IOException
    {
        stream.write(16);
        DataStreams.writeLong(stream, this.userId);

        stream.write(16);
        DataStreams.writeString(stream, this.userName);

        stream.write(16);
        DataStreams.writeInt(stream, this.level);

        stream.write(16);
        DataStreams.writeLong(stream, this.coins);

        stream.write(16);
        // The boolean settings go through writeBoolean, matching the readBoolean calls in both
        // readers.
        DataStreams.writeBoolean(stream, this.soundEnabled);

        stream.write(16);
        DataStreams.writeBoolean(stream, this.musicEnabled);

        stream.write(16);
        DataStreams.writeString(stream, this.bundleId);

        stream.write(16);
        DataStreams.writeBoolean(stream, this.notificationsEnabled);

        stream.write(16);
        DataStreams.writeString(stream, this.locale);

        stream.write(16);
        DataStreams.writeInt(stream, this.rank);

        stream.write(16);
        DataStreams.writeLong(stream, this.lastLoginTime);
    }

    /**
     * Puts the int 42 before each of the eleven values, userId included, so readFieldsPrefixed
     * with skipMarker false reads it back.
     */
    @Override
    public void writeDelimited( PacketOutputStream stream ) throws IOException
    {
        DataStreams.writeInt(stream, 42);
        DataStreams.writeLong(stream, this.userId);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.userName);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.level);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeLong(stream, this.coins);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeBoolean(stream, this.soundEnabled);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeBoolean(stream, this.musicEnabled);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.bundleId);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeBoolean(stream, this.notificationsEnabled);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.locale);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.rank);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeLong(stream, this.lastLoginTime);
    }

    /**
     * These values remain when a reader stops before reaching a field; for example, a 43 payload
     * ending after level leaves coins at 0L and bundleId at its default string.
     */
    public Long userId = 0L;
    public String userName = "";
    public Integer level = 0;
    public Long coins = 0L;
    public Boolean soundEnabled = false;
    public Boolean musicEnabled = false;
    /**
     * Unlike the other strings, bundleId defaults to a non-empty value, which is what a reader
     * leaves when the stream ends before this field.
     */
    public String bundleId = "com.example.app";
    public Boolean notificationsEnabled = false;
    public String locale = "";
    public Integer rank = 0;
    public Long lastLoginTime = 0L;
}
