import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The forms that directions, languages and the server's bytes take. */
public class FormsTest {
    @Test
    public void langPairReadsItsThreeFormsAndWritesEachForm() throws Exception {
        LangPair locale = new LangPair("en-ru"), packed = new LangPair("englruss"), ascii = new LangPair("engl-russ");
        assertTrue(locale.matches(packed));
        assertTrue(packed.equals(ascii));
        assertFalse(ascii.equals(ascii.reversed()));
        assertEquals("En-Ru", locale.displayForm());
        assertEquals("en-ru", packed.fullName());
        assertEquals("russ-engl", ascii.reversed().asciiForm());
        assertEquals("English-Russian", ascii.plainForm());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new LangPair("germ-engl").write(new DataOutputStream(bytes));
        LangPair read = LangPair.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("germ-engl", read.asciiForm());
    }

    @Test
    public void languageIsFoundByAnyOfItsNamesAndFallsBackToEnglish() {
        assertTrue(new Language("Russian").isSameAs(new Language("ru")));
        assertTrue(new Language("russ").isSameAs(new Language("ru")));
        assertEquals("engl", new Language("xx").getLookupKey());
        assertEquals("Ge", new Language("de").getShortName());
        assertEquals("\u0420\u0443\u0441\u0441\u043a\u0438\u0439", new Language("ru").getNativeName());
        assertEquals("Dutch", new Language("nl").getNativeName());
        LocalizedStrings.setLocale(new Language("de"));
        try {
            assertEquals("Englisch", new Language("en").getLocalizedName());
            assertEquals("Chinese", new Language("ch").getLocalizedName());
            LocalizedStrings.setLocale(new Language("ru"));
            assertEquals("\u0421\u043b\u043e\u0432\u0435\u043d\u0441\u043a\u0438\u0439", new Language("sl").getLocalizedName());
        } finally {
            LocalizedStrings.setLocale(new Language("en"));
        }
    }

    @Test
    public void byteUtilEncodesForTheServerAndReadsItsLittleEndianBytes() throws Exception {
        assertEquals("00ab7f", ByteUtil.toHex(new byte[] {0, (byte) 0xAB, 0x7F}));
        assertEquals("%41%00%36%04", ByteUtil.urlEncode("A\u0436\u0000B"));
        byte[] bytes = {(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x41, 0x00, 0x36, 0x04};
        assertEquals(-2, ByteUtil.readIntLE(bytes, 0));
        assertEquals(65535, ByteUtil.readUnsignedShortLE(bytes, 1));
        assertEquals(0x0F, ByteUtil.readHighNibble(bytes, 0));
        assertEquals(0x0E, ByteUtil.readLowNibble(bytes, 0));
        assertEquals("A\u0436", ByteUtil.readUtf16String(bytes, 4, 4));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        assertEquals(-2, ByteUtil.readShortLE(in));
        assertEquals(0xFFFF, ByteUtil.readShortLE(in) & 0xFFFF);
        assertEquals("A\u0436", ByteUtil.readUtf16String(in, 4));
        assertEquals(0, ByteUtil.readIntLE(in));
        assertArrayEquals(new byte[0], new byte[in.available()]);
    }
}
