/*
 * Holds the application's shared state in static fields behind synchronized accessors, and keeps
 * parts of it in MIDP record stores: one each for the version marker, session key, client settings
 * and history. initialize must run first. It compares the stored version with the MIDlet-Version
 * property and wipes every store on a mismatch, then loads history, session key and client
 * settings, reads JAD properties with fallbacks, and measures the screen. Settings fall back to
 * built-in defaults when their store is missing or unreadable. Each save method rewrites record 1
 * of its own store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

final class AppState
{
	/**
	 * Static-only holder; the private constructor keeps it from being instantiated.
	 */
	private AppState()
	{}

	/**
	 * Value of the MIDlet-Version property, set by checkVersion and returned by getAppVersion.
	 */
	private static String appVersion;

	/**
	 * Returns early only when record 1 of the version store holds a UTF string equal to
	 * MIDlet-Version. Every other outcome falls through to deleting all four stores and writing
	 * the current version as a fresh record: a missing store (openRecordStore with false throws),
	 * an empty store, a different string, or a read error.
	 */
	private static synchronized void checkVersion( final MIDlet midlet )
	{
		appVersion = midlet.getAppProperty( "MIDlet-Version" );
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "shddSlovoEdVersion", false );
			if ( rs.getNumRecords() > 0 )
			{
				byte[] data = rs.getRecord( 1 );
				ByteArrayInputStream in = new ByteArrayInputStream( data );
				DataInputStream dataIn = new DataInputStream( in );
				String oldVer = dataIn.readUTF();
				if ( 0 == appVersion.compareTo( oldVer ) )
				{
					dataIn.close();
					in.close();
					return;
				}
				dataIn.close();
				in.close();
			}
			// new version to run, old version storages should be deleted
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		finally
		{
			// The store is closed before the deletions below, because MIDP refuses to delete a
			// record store that this MIDlet still has open.
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}

		// The version store is in this list, so it is recreated empty and then gets exactly one
		// record. A store that does not exist makes deleteRecordStore throw; that is only logged,
		// so the loop goes on to the next name.
		final String[] stores = { "shddSlovoEdVersion", "shddSlovoEdSessionKey", "shddSlovoEdClientState", "shddSlovoEdHistory" };
		for ( int i = 0; i < stores.length; ++i )
		{
			try
			{
				RecordStore.deleteRecordStore( stores[ i ] );
			}
			catch ( RecordStoreException e )
			{
				e.printStackTrace();
			}
			catch ( IllegalArgumentException e )
			{
				e.printStackTrace();
			}
		}

		try
		{
			// A newly created store hands out ID 1 to its first record, which is the ID
			// checkVersion reads on the next start.
			rs = RecordStore.openRecordStore( "shddSlovoEdVersion", true );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream( out );
			dataOut.writeUTF( appVersion );
			byte[] data = out.toByteArray();
			dataOut.close();
			out.close();
			rs.addRecord( data, 0, data.length );
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the key from record 1 of its store and returns before the fallback on success. A
	 * missing store or record, or an IOException while reading, leaves the key built from
	 * SharedBuffer.buffer instead.
	 */
	private static synchronized void loadSessionKey()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "shddSlovoEdSessionKey", false );
			byte[] data = rs.getRecord( 1 );
			ByteArrayInputStream in = new ByteArrayInputStream( data );
			DataInputStream dataIn = new DataInputStream( in );
			sessionKey = BinaryBlob.readFrom( dataIn );
			dataIn.close();
			in.close();
			// The return skips the fallback assignment after the finally block, while finally
			// still closes the store.
			return;
		}
		catch ( RecordStoreNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
		sessionKey = new BinaryBlob( SharedBuffer.buffer );
	}

	/**
	 * Feeds record 1 of the history store to RecentHistory.load. Unlike loadSessionKey there is no
	 * fallback, so a missing store or record just leaves this method without loading anything.
	 */
	private static synchronized void loadHistory()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "shddSlovoEdHistory", false );
			byte[] data = rs.getRecord( 1 );
			ByteArrayInputStream in = new ByteArrayInputStream( data );
			DataInputStream dataIn = new DataInputStream( in );
			RecentHistory.load( dataIn );
			dataIn.close();
			in.close();
			return;
		}
		catch ( InvalidRecordIDException e )
		{
			e.printStackTrace();
		}
		catch ( RecordStoreNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every getter reads fields set here, so this must be the first call. checkVersion runs before
	 * the loads so that a version change wipes stale history, session key and settings before
	 * anything reads them.
	 */
	public static synchronized void initialize( final MIDlet midlet )
	{
		checkVersion( midlet );
		loadHistory();
		loadSessionKey();

		// Each missing property except serial gets a fixed default below, so after this method
		// only getSerialNumber can return null.
		serverPath = midlet.getAppProperty( "serverPath" );
		demoId = midlet.getAppProperty( "demoId" );
		brandId = midlet.getAppProperty( "brand_id" );
		platformId = midlet.getAppProperty( "platform_id" );
		clientId = midlet.getAppProperty( "clientId" );
		serialNumber = midlet.getAppProperty( "serial" );

		if ( null == serverPath )
			serverPath = "http://j2.dictionary.example/serial/slovoed/nojad";
		if ( null == demoId )
			demoId = "1";
		if ( null == brandId )
			brandId = "0";
		if ( null == platformId )
			platformId = "1";
		if ( null == clientId )
			clientId = "2";

		// A canvas is created here only to read the drawable area size; this code does not show
		// it.
		final Displayable blank = new BlankCanvas();
		screenHeight = blank.getHeight();
		screenWidth = blank.getWidth();

		RecordStore rs = null;
		try
		{
			// Fields are read in exactly the order saveClientState writes them: language,
			// auto-locale flag, font size, last query, pair, keyboard flag, dictionary record,
			// then a count followed by that many DirectionInfo entries.
			rs = RecordStore.openRecordStore( "shddSlovoEdClientState", false );
			byte[] data = rs.getRecord( 1 );
			ByteArrayInputStream in = new ByteArrayInputStream( data );
			DataInputStream dataIn = new DataInputStream( in );
			interfaceLang = Language.readFrom( dataIn );
			autoLocale = dataIn.readBoolean();
			fontSize = dataIn.readInt();
			lastQuery = dataIn.readUTF();
			langPair = LangPair.read( dataIn );
			keyboardEnabled = dataIn.readBoolean();
			dictionaryInfo = WordRecord.readFrom( dataIn );
			infoArticles = new DirectionInfo[ dataIn.readInt() ];
			for ( int i = 0; i < infoArticles.length; ++i )
				infoArticles[ i ] = DirectionInfo.read( dataIn );
			// This line is reached only after every field was read. If reading stops partway, the
			// defaults below overwrite the fields already loaded and stateIsDefault ends up true.
			stateIsDefault = false;
			dataIn.close();
			in.close();
			return;
		}
		catch ( RecordStoreNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
		// no usable saved state, fall back to defaults
		stateIsDefault = true;
		// stateDirty starts false, so saveClientState writes nothing until the state is marked
		// dirty. infoArticles gets no default here; saveClientState writes a null array as a count
		// of 0.
		stateDirty = false;
		keyboardEnabled = true;
		interfaceLang = new Language( "en" );
		autoLocale = true;
		// 10 is one of the five sizes FontSizeScreen offers, so the list can preselect it.
		fontSize = 10;
		lastQuery = "";
		// "en-en" is five characters long, so LangPair splits it into "en" and "en".
		langPair = new LangPair( "en-en" );
		dictionaryInfo = new WordRecord( 0, false, "", "", "", "", new LangPair[0] );
	}

	/**
	 * Serializes the key fully into memory first. It then overwrites record 1 if the store has any
	 * record, or adds one otherwise, so the store holds a single record at ID 1 for loadSessionKey
	 * to read.
	 */
	public static synchronized void saveSessionKey()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "shddSlovoEdSessionKey", true );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream( out );
			sessionKey.writeTo( dataOut );
			byte[] data = out.toByteArray();
			dataOut.close();
			out.close();
			if ( rs.getNumRecords() > 0 )
				rs.setRecord( 1, data, 0, data.length );
			else
				rs.addRecord( data, 0, data.length );
		}
		catch ( RecordStoreNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uses the same single-record scheme as saveSessionKey, with RecentHistory.save supplying the
	 * bytes.
	 */
	public static synchronized void saveHistory()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "shddSlovoEdHistory", true );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream( out );
			RecentHistory.save( dataOut );
			byte[] data = out.toByteArray();
			dataOut.close();
			out.close();
			if ( rs.getNumRecords() > 0 )
				rs.setRecord( 1, data, 0, data.length );
			else
				rs.addRecord( data, 0, data.length );
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Skips writing only while the settings are still the built-in defaults and
	 * setStateDirty(true) has not been called. Once the state came from the store, or has been
	 * marked dirty, each call rewrites record 1.
	 */
	public static synchronized void saveClientState()
	{
		if ( true == stateIsDefault && false == stateDirty )
			return;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "shddSlovoEdClientState", true );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream( out );
			interfaceLang.writeTo( dataOut );
			dataOut.writeBoolean( autoLocale );
			dataOut.writeInt( fontSize );
			dataOut.writeUTF( lastQuery );
			langPair.write( dataOut );
			dataOut.writeBoolean( keyboardEnabled );
			dictionaryInfo.writeTo( dataOut );
			// A null list is stored as a count of 0, which initialize reads back as an empty
			// array.
			if ( null == infoArticles )
				dataOut.writeInt( 0 );
			else
			{
				// keep only the items of the current dictionary
				int cnt = 0;
				// Only articles whose id equals the current dictionary's index are written; the
				// in-memory array is left unchanged. The first pass counts the matches to size the
				// array and the second copies them. For example, ids 5, 7, 5 with index 5 give a
				// count of 2, and both id-5 entries are written.
				final int currentDictionaryId = AppState.getDictionaryInfo().index;

				for ( int i = 0; i < infoArticles.length; ++i )
				{
					if ( infoArticles[ i ].id == currentDictionaryId )
						++cnt;
				}

				DirectionInfo[] tmpDir = new DirectionInfo[ cnt ];
				int pos = 0;
				for ( int i = 0; i < infoArticles.length; ++i )
				{
					if ( infoArticles[ i ].id == currentDictionaryId )
						tmpDir[ pos++ ] = infoArticles[ i ];
				}

				dataOut.writeInt( tmpDir.length );
				for ( int i = 0; i < tmpDir.length; ++i )
					tmpDir[ i ].write( dataOut );
			}

			byte[] data = out.toByteArray();
			dataOut.close();
			out.close();
			if ( rs.getNumRecords() > 0 )
				rs.setRecord( 1, data, 0, data.length );
			else
				rs.addRecord( data, 0, data.length );
		}
		catch ( RecordStoreNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( RecordStoreException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( null != rs )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( RecordStoreException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True when initialize found no readable client state and applied defaults; false once every
	 * field was read from the store.
	 */
	private static boolean stateIsDefault;

	public static synchronized boolean isStateDefault()
	{
		return stateIsDefault;
	}
	public static synchronized String getAppVersion()
	{
		return appVersion;
	}

	private static String serverPath;
	private static String platformId;
	private static String brandId;
	private static String clientId;
	private static String demoId;

	/**
	 * Filled once in initialize from the size of a blank canvas.
	 */
	private static int screenHeight;
	private static int screenWidth;

	private static Language interfaceLang;
	private static boolean autoLocale;
	private static int fontSize;
	private static BinaryBlob sessionKey;
	private static WordRecord dictionaryInfo;
	private static String lastQuery;
	private static LangPair langPair;
	private static LangPair pendingPair;
	private static String searchText;
	private static LangPair defaultPair;
	private static String serialNumber;
	private static Language sourceLang;
	private static WordRecord pendingDict;

	public static synchronized String getServerPath()
	{
		return serverPath;
	}

	public static synchronized String getPlatformId()
	{
		return platformId;
	}

	public static synchronized String getBrandId()
	{
		return brandId;
	}

	public static synchronized String getClientId()
	{
		return clientId;
	}

	public static synchronized String getDemoId()
	{
		return demoId;
	}

	public static synchronized int getScreenHeight()
	{
		return screenHeight;
	}

	public static synchronized int getScreenWidth()
	{
		return screenWidth;
	}

	public static synchronized Language getInterfaceLang()
	{
		return interfaceLang;
	}

	public static synchronized int getFontSize()
	{
		return fontSize;
	}

	public static synchronized BinaryBlob getSessionKey()
	{
		return sessionKey;
	}

	public static synchronized WordRecord getDictionaryInfo()
	{
		return dictionaryInfo;
	}

	public static synchronized String getLastQuery()
	{
		return lastQuery;
	}

	public static synchronized LangPair getLangPair()
	{
		return langPair;
	}

	public static synchronized String getSearchText()
	{
		return searchText;
	}

	public static synchronized LangPair getPendingPair()
	{
		return pendingPair;
	}

	public static synchronized LangPair getDefaultPair()
	{
		return defaultPair;
	}

	public static synchronized void setDefaultPair( final LangPair direction)
	{
		defaultPair = direction;
	}

	public static synchronized void setInterfaceLang( final Language language)
	{
		interfaceLang = language;
	}

	public static synchronized void setFontSize( final int fontSize )
	{
		AppState.fontSize = fontSize;
	}

	public static synchronized void setSessionKey( final BinaryBlob sessionKey )
	{
		AppState.sessionKey = sessionKey;
	}

	public static synchronized void setDictionaryInfo( final WordRecord dictionaryInfo )
	{
		AppState.dictionaryInfo = dictionaryInfo;
	}

	public static synchronized void setLastQuery( final String lastQuery )
	{
		AppState.lastQuery = lastQuery;
	}

	public static synchronized void setLangPair( final LangPair langPair )
	{
		AppState.langPair = langPair;
	}

	public static synchronized void setSearchText( final String searchText )
	{
		AppState.searchText = searchText;
	}

	public static synchronized void setPendingPair( final LangPair pendingPair )
	{
		AppState.pendingPair = pendingPair;
	}

	/**
	 * Only stored here; it is 0 until setRequestMode is called.
	 */
	private static int requestMode;

	public static synchronized int getRequestMode()
	{
		return requestMode;
	}

	public static synchronized String getSerialNumber()
	{
		return serialNumber;
	}

	public static synchronized void setSerialNumber( final String serial )
	{
		serialNumber = serial;
	}

	public static synchronized void setRequestMode( final int requestMode )
	{
		AppState.requestMode = requestMode;
	}

	private static boolean keyboardEnabled;

	public static synchronized boolean isKeyboardEnabled()
	{
		return keyboardEnabled;
	}

	public static synchronized void setKeyboardEnabled( final boolean enabled )
	{
		keyboardEnabled = enabled;
	}

	private static ResponseChunk[] responseChunks;

	public static synchronized ResponseChunk[] getResponseChunks()
	{
		return responseChunks;
	}

	public static synchronized void setResponseChunks( final ResponseChunk[] chunks )
	{
		responseChunks = chunks;
	}

	private static String currentWord;
	private static String[] wordList;

	public static synchronized String getCurrentWord()
	{
		return currentWord;
	}

	public static synchronized String[] getWordList()
	{
		return wordList;
	}

	public static synchronized void setCurrentWord( final String word )
	{
		currentWord = word;
	}

	public static synchronized void setWordList( final String[] list )
	{
		wordList = list;
	}

	/**
	 * messageIndex resets to 0 whenever either messageTypes or messages is replaced.
	 */
	private static byte[] messageTypes;
	private static String[] messages;
	private static int messageIndex;

	public static synchronized  byte[] getMessageTypes()
	{
		return messageTypes;
	}

	public static synchronized  String[] getMessages()
	{
		return messages;
	}

	public static synchronized  void setMessageTypes( final byte[] bytes )
	{
		messageTypes = bytes;
		messageIndex = 0;
	}

	public static synchronized  void setMessages( final String[] words )
	{
		messages = words;
		messageIndex = 0;
	}

	public static synchronized void setMessageIndex( int messageIndex )
	{
		AppState.messageIndex = messageIndex;
	}

	public static synchronized  int getMessageIndex()
	{
		return messageIndex;
	}

	private static WordRecord[] dictionaryList;

	public static synchronized void setDictionaryList( WordRecord[] dictionaries )
	{
		dictionaryList = dictionaries;
	}

	public static synchronized  WordRecord[] getDictionaryList()
	{
		return dictionaryList;
	}

	/**
	 * Changed only through setStateDirty, apart from the reset in initialize's default path.
	 * Together with stateIsDefault it decides whether saveClientState writes anything.
	 */
	private static boolean stateDirty = false;

	public static synchronized boolean isAutoLocale()
	{
		return autoLocale;
	}

	public static synchronized void setAutoLocale( boolean autoLocale )
	{
		AppState.autoLocale = autoLocale;
	}

	public static synchronized Language getSourceLang()
	{
		return sourceLang;
	}

	public static synchronized void setSourceLang( Language lang )
	{
		sourceLang = lang;
	}

	public static synchronized void setStateDirty( final boolean dirty )
	{
		stateDirty = dirty;
	}

	public static synchronized void setPendingDict( final WordRecord dict )
	{
		pendingDict = dict;
	}

	public static synchronized WordRecord getPendingDict()
	{
		return pendingDict;
	}

	/**
	 * Restored by initialize and saved by saveClientState, which keeps only the entries matching
	 * the current dictionary.
	 */
	private static DirectionInfo[] infoArticles;
	private static DirectionInfo currentInfoArticle;

	public static synchronized DirectionInfo[] getInfoArticles()
	{
		return infoArticles;
	}

	public static synchronized void setInfoArticles( final DirectionInfo[] items )
	{
		infoArticles = items;
	}

	public static synchronized DirectionInfo getCurrentInfoArticle()
	{
		return currentInfoArticle;
	}

	public static synchronized void setCurrentInfoArticle( final DirectionInfo item )
	{
		currentInfoArticle = item;
	}
}
