/*
 * Represents the type-9 session message: a 64-bit sequence followed by up to three strings, each
 * preceded by a one-byte length. parse fills the fields from bytes and stops at the first section
 * the buffer does not reach. serialize writes the fields back but omits clientId and token when
 * either one is empty. SessionAction reads the parsed fields.
 */
package com.igexin.push.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;

public final class SessionPacket extends BasePacket
{
    public static final int TYPE = 9;

    public long sequence;
    public String appId;
    public String clientId;
    public String token;

    /**
     * The string fields start empty so that sections parse never reaches stay empty rather than
     * null.
     */
    public SessionPacket()
    {
        packetType = TYPE;

        appId = "";
        clientId = "";
        token = "";
    }

    /**
     * Any exception, such as an unsupported charset or a range past the end of data, yields an
     * empty string instead of propagating.
     */
    private static String readString(byte data[], int i, int j)
    {
        try
        {
            return new String(data, i, j, StringDecoder.decode("").intern());
        }
        catch (Exception exception)
        {
            return "";
        }
    }

    // Layout: 8-byte sequence, then length-prefixed appId, clientId and token
    @Override
    public final void parse(byte[] data)
    {
        int pos = 8;
        sequence = ByteUtils.readLong(data, 0);

        if (data.length > 8)
        {
            // Masking gives a length from 0 to 255; for example, byte 0xC8 reads as 200, not -56.
            int len = data[pos++] & 0xFF;
            // A zero length leaves the field at its default, and only the length byte is consumed.
            if (len > 0)
            {
                appId = readString(data, pos, len);
                pos += len;
            }
        }

        // Later sections are read only while bytes remain; for example, a 9-byte buffer whose
        // ninth byte is zero yields just the sequence.
        if (data.length > pos)
        {
            int len = data[pos++] & 0xFF;
            if (len > 0)
            {
                clientId = readString(data, pos, len);
                pos += len;
            }
        }

        if (data.length > pos)
        {
            int len = data[pos++] & 0xFF;
            if (len > 0)
            {
                // pos is not advanced because the token is the last section.
                token = readString(data, pos, len);
            }
        }
    }

    @Override
    public final byte[] serialize()
    {
        byte[] packet;
        int pos = 8;
        // If either string is empty, the short form is written: the sequence and appId only. For
        // example, a 5-byte appId gives 8+1+5 = 14 bytes.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(token))
        {
            // getBytes with no argument uses the platform default charset.
            byte[] appIdBytes = appId.getBytes();
            packet = new byte[appIdBytes.length + 1 + 8];
            ByteUtils.writeLong(sequence, packet, 0);

            // Only the low 8 bits of the length are stored, so a length above 255 does not read
            // back as written.
            packet[pos++] = (byte) appIdBytes.length;

            System.arraycopy(appIdBytes, 0, packet, pos, appIdBytes.length);
        }
        else
        {
            byte[] appIdBytes = appId.getBytes();
            byte[] clientIdBytes = clientId.getBytes();
            byte[] tokenBytes = token.getBytes();

            // The size is 8 for the sequence plus 3 length bytes; for example, appId 5, clientId
            // 10 and token 4 give 30 bytes.
            packet = new byte[8 + 3 + appIdBytes.length + clientIdBytes.length
                    + tokenBytes.length];
            ByteUtils.writeLong(sequence, packet, 0);

            packet[pos++] = (byte) appIdBytes.length;

            System.arraycopy(appIdBytes, 0, packet, pos, appIdBytes.length);
            pos += appIdBytes.length;

            packet[pos++] = (byte) clientIdBytes.length;

            System.arraycopy(clientIdBytes, 0, packet, pos, clientIdBytes.length);
            pos += clientIdBytes.length;

            packet[pos++] = (byte) tokenBytes.length;

            System.arraycopy(tokenBytes, 0, packet, pos, tokenBytes.length);
        }

        return packet;
    }
}
