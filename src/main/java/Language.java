/*
 * Represents a language as an index into a fixed table of English name, four-letter code, locale
 * code and optional native name. The constructor accepts any of the first three forms, choosing
 * the column by the input's length, and falls back to the first row when nothing matches.
 * Serialization writes the four-letter code, which the constructor reads back to the same row.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Language {
	// English name, four-letter internal code, locale code and optional native name
	private static final String[][] table = {
		{"English", "engl", "en", "English"},
		{"German", "germ", "de", "Deutsch"},
		{"French", "fren", "fr", "Fran\u00E7ais"},
		{"Spanish", "span", "es", "Espa\u00F1ol"},
		{"Russian", "russ", "ru", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439"},
		{"Italian", "ital", "it", "Italiano"},
		{"Dutch", "dutc", "nl"},
		{"Japanese", "japa", "ja"},
		{"Croatian", "croa", "hr"},
		{"Czech", "czec", "cs"},
		{"Estonian", "esto", "et"},
		{"Greek", "gree", "el"},
		{"Hungarian", "hung", "hu"},
		{"Latin", "lati", "la"},
		{"Lithuanian", "lith", "lt"},
		{"Polish", "poli", "pl"},
		{"Portuguese", "port", "pt"},
		{"Romanian", "roma", "ro"},
		{"Serbian", "serb", "sr"},
		{"Slovenian", "slvn", "sl"},
		{"Swedish", "swed", "sv"},
		{"Turkish", "turk", "tr"},
		{"Ukrainian", "ukra", "uk"},
		{"Bulgarian", "bulg", "bg"},
		{"Danish", "dani", "da"},
		{"Norwegian", "norw", "no"},
		{"Catalan", "ctln", "ca"},
		{"Hebrew", "hebr", "he"},
		{"Arabic", "arab", "ar"},
		{"Chinese", "chin", "ch"},
	};
	
	private int index;
	
	/**
	 * Compares table rows only, so instances built from different spellings of one language count
	 * as the same.
	 */
	public final boolean isSameAs(Language other) {
		if (other.index == index) {
			return true;
		}
		
		return false;
	}
	
	public final String getShortName() {
		// The first two letters of the English name, for example Ge for German.
		return table[index][0].substring(0, 2);
	}
	
	public final String getLocaleCode() {
		return table[index][2];
	}
	
	public final String getLookupKey() {
		return table[index][1];
	}
	
	private String getEnglishName() {
		return table[index][0];
	}
	
	public final String getLocalizedName() {
		String localizedName = LocalizedStrings.translate("shdd.lang." + getEnglishName());
		
		// A result that still starts with the key prefix is taken as a missing translation.
		if (localizedName.startsWith("shdd")) {
			// No translation found
			return getEnglishName();
		}
		else {
			return localizedName;
		}
	}
	
	public final String getNativeName() {
		// Only the first six rows have a fourth column; the others fall back to the English name.
		if (table[index].length == 4) {
			return table[index][3];
		}
		else {
			return table[index][0];
		}
	}
	
	public Language(String name) {
		int offset = 0;
		
		// Two letters select the locale column, four letters the internal code, and any other
		// length the English name; de, germ and German all give row 1. Unknown input such as xx
		// becomes English.
		if (name.length() == 2) {
			// Locale code
			offset = 2;
		}
		else if (name.length() == 4) {
			// Internal four-letter code
			offset = 1;
		}
		// else use the default offset for English names

		index = -1;
		
		for (int i = 0; i < table.length; ++i) {
			if (name.equals(table[i][offset])) {
				index = i;
				break;
			}
		}
		
		// Index 0 is the default
		if (index == -1) {
			index = 0;
		}
	}
	
	// Serialization logic
	public final void writeTo(DataOutputStream dos) throws IOException {
		dos.writeUTF(getLookupKey());
	}
	
	public static Language readFrom(DataInputStream dis) throws IOException {
		return new Language(dis.readUTF());
	}
}
