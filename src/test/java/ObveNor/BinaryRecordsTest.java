/*
 * Tests that ParsedPacket and DerSequence read DER-style tag-length-value records with optional
 * trailing fields and reject malformed input. They also check the byte layouts that
 * SerializedRecord, IntFieldMessage and SerializedEnvelope write or read. Inputs are built by hand
 * with tlv and ByteBuffer, which writes big-endian ints.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class BinaryRecordsTest {

    /**
     * Joins the parts and writes the tag, the length and the content. A length above 127 uses long
     * form with a single length byte, so a 200-byte payload is prefixed 0x81 0xC8.
     */
    static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.writeBytes(part);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.size();
        if (len > 127) { out.write(0x81); }
        out.write(len);
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    static byte[] b(String s) { return s.getBytes(); }

    /**
     * Wraps the parts in tag 48 and parses while expecting that same outer tag.
     */
    static ParsedPacket packet(byte[]... parts) {
        ParsedPacket p = new ParsedPacket();
        p.parse(new DerInputStream(tlv(48, parts)), 48);
        return p;
    }

    @Test
    void parsedPacketReadsOptionalLabelAndExtra() {
        ParsedPacket p = packet(tlv(4, b("ab")));
        assertArrayEquals(b("ab"), p.payload);
        assertNull(p.label);
        p = packet(tlv(4, b("ab")), tlv(12, b("lbl")));
        assertEquals("lbl", p.label);
        assertNull(p.extra);
        // The 200-byte payload makes the outer and inner lengths use long form. Tag 4 is the
        // payload, 12 the label and 2 the extra field.
        p = packet(tlv(4, new byte[200]), tlv(12, b("lbl")), tlv(2, new byte[] {7}));
        assertEquals(200, p.payload.length);
        assertArrayEquals(new byte[] {7}, p.extra.data);
    }

    static DerSequence sequence(byte[]... parts) {
        DerSequence s = new DerSequence();
        s.parse(new DerInputStream(tlv(48, parts)), 48);
        return s;
    }

    @Test
    void derSequenceReadsPartsInOrderOnly() {
        byte[] list = tlv(48, tlv(4, b("e1")), tlv(4, b("e2")));
        DerSequence s = sequence(list);
        assertEquals(2, s.entries.size());
        assertArrayEquals(b("e2"), s.entries.get(1).data);
        assertNull(s.optionalFieldB);
        // Tags 160 and 161 are the two optional context fields, and they may only follow the entry
        // list.
        s = sequence(list, tlv(160, b("B")));
        assertArrayEquals(b("B"), s.optionalFieldB.data);
        assertNull(s.optionalFieldC);
        s = sequence(list, tlv(160, b("B")), tlv(161, b("C")));
        assertArrayEquals(b("C"), s.optionalFieldC.data);
        // An absent entry list stays null rather than becoming an empty list.
        s = sequence(tlv(161, b("C")));
        assertNull(s.entries);
        assertNull(s.optionalFieldB);
        assertArrayEquals(b("C"), s.optionalFieldC.data);
        // Fields out of order are not matched, so B placed after C is left null.
        s = sequence(tlv(161, b("C")), tlv(160, b("B")));
        assertNull(s.optionalFieldB);
        s = sequence();
        assertNull(s.entries);
        assertNull(s.optionalFieldB);
        assertNull(s.optionalFieldC);
    }

    @Test
    void badDerIsAnError() {
        byte[] whole = tlv(48, tlv(4, b("abc")));
        // Dropping the final byte leaves the inner value one byte short.
        byte[] cut = java.util.Arrays.copyOf(whole, whole.length - 1);
        assertThrows(IllegalArgumentException.class, () -> new ParsedPacket().parse(new DerInputStream(cut), 48));
        // The inner element claims 9 bytes but carries only one.
        byte[] inner = tlv(48, new byte[] {4, 9, 1});
        assertThrows(IllegalArgumentException.class, () -> new ParsedPacket().parse(new DerInputStream(inner), 48));
        // The outer tag is 48 while the parser expects 49.
        assertThrows(IllegalArgumentException.class, () -> new ParsedPacket().parse(new DerInputStream(whole), 49));
        // The first element has tag 12 where payload tag 4 is required.
        assertThrows(IllegalArgumentException.class, () -> packet(tlv(12, b("x"))));
    }

    @Test
    void serializedRecordLayout() {
        SerializedRecord r = new SerializedRecord();
        r.kind = 1;
        r.keyData = b("k");
        r.flags = 2;
        r.extraData = b("x");
        // The expected 22 bytes are: kind 1, key length 1, 'k', flags 2, a zero int, extra length
        // 1, 'x'.
        byte[] expected = ByteBuffer.allocate(22).putInt(1).putInt(1).put((byte) 'k').putInt(2)
            .putInt(0).putInt(1).put((byte) 'x').array();
        assertArrayEquals(expected, r.serialize());
    }

    @Test
    void intFieldMessageRoundTrip() {
        IntFieldMessage m = new IntFieldMessage();
        m.setCounter(42);
        byte[] frame = m.serialize();
        // The frame holds three ints: 8, counting the 8 bytes after it, then field length 4, then
        // the value 42.
        assertArrayEquals(ByteBuffer.allocate(12).putInt(8).putInt(4).putInt(42).array(), frame);
        IntFieldMessage back = new IntFieldMessage();
        back.parse(frame);
        assertEquals(42, back.getCounter());
    }

    @Test
    void serializedEnvelopeItemsFollowTheFlag() {
        // The leading 19 counts the bytes after it: 4+2 for data, 4+1 for name, then the zero flag
        // and a trailing int that is never read as items.
        byte[] off = ByteBuffer.allocate(23).putInt(19).putInt(2).put(b("dd")).putInt(1).put(b("n"))
            .putInt(0).putInt(99).array();
        SerializedEnvelope e = new SerializedEnvelope();
        e.readFrom(new ElementReader(off));
        assertArrayEquals(b("dd"), e.data);
        assertEquals("n", e.name);
        // With the flag at 0 no item list is built.
        assertNull(e.items);
        // Here 27 = 4+4+4+4+4+1+4+2: empty data, empty name, flag 1, item count 2, then items "a"
        // and "bc".
        byte[] on = ByteBuffer.allocate(31).putInt(27).putInt(0).putInt(0).putInt(1).putInt(2)
            .putInt(1).put(b("a")).putInt(2).put(b("bc")).array();
        e.readFrom(new ElementReader(on));
        assertEquals(2, e.items.size());
        assertArrayEquals(b("bc"), e.items.get(1).data);
    }
}
