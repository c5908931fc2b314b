package com.zentazo.android.activities;

import android.content.Intent;
import android.provider.Telephony;

import java.io.ByteArrayOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * Delivers a text message to the app as the phone does: the SMS_RECEIVED broadcast with the
 * message's GSM PDU (7-bit text, which covers letters, digits, spaces and colons).
 */
final class Sms {

    static void deliver(String text, String fromDigits) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[] {pdu(text, fromDigits)});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static byte[] pdu(String text, String from) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                 // no service centre
        out.write(0x04);                 // SMS-DELIVER
        out.write(from.length());
        out.write(0x91);                 // international number
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);                 // protocol
        out.write(0x00);                 // 7-bit default alphabet
        byte[] timestamp = {0x62, 0x21, 0x71, 0x11, 0x00, 0x00, 0x00};
        out.write(timestamp, 0, timestamp.length);
        out.write(text.length());
        int bits = 0;
        int buffer = 0;
        for (char c : text.toCharArray()) {
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(buffer & 0xFF);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(buffer & 0xFF);
        }
        return out.toByteArray();
    }
}
