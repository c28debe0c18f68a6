/*
 * Fetches a server response on a single worker thread and turns it into application state and the
 * next screen. start() launches the worker or wakes it for another request. stop() clears the
 * thread field; the worker compares itself against that field through isCancelled(), abandons its
 * current step and exits. Each request runs performRequest(), which calls fetchData() to POST the
 * body from buildRequestBody(), parse the chunked reply and record the chunk types received in the
 * shared phaseFlags table. It then loads the matching data and tells the controller which command
 * to run, while failures travel as LoadException codes to the error screen.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Runs as a separate thread
public final class BackgroundFetcher implements Runnable {
	/**
	 * Shared instance returned by getInstance(), created on its first call.
	 */
	private static BackgroundFetcher instance;
	/**
	 * The worker that is currently allowed to run. stop() sets it to null, and isCancelled()
	 * treats any thread other than this one as cancelled, so a stopped or replaced worker ends
	 * itself.
	 */
	private Thread thread = null;
	private UiController controller;
	/**
	 * Bytes read so far in the current response; fetchData() resets it and readFully() uses it to
	 * compute the progress value.
	 */
	private int bytesRead;
	// set by start() so that a request asked for while the worker is busy is not lost
	private boolean requested = false;
	
	// Indexed by chunk type; set to 1 when a chunk of that type was received
	private final static byte[] phaseFlags = new byte[11];
	
	/**
	 * Private so that instances come only from getInstance().
	 */
	private BackgroundFetcher() {
	}
	
	public static synchronized BackgroundFetcher getInstance() {
		if (instance == null) {
			instance = new BackgroundFetcher();
		}
		
		return instance;
	}
	
	/**
	 * Runs one request at once, then sleeps until start() asks for another. The requested flag
	 * covers a start() that arrives while a request is still running: the worker then skips the
	 * wait and goes straight to the next request. Cancellation is checked both after a request and
	 * after waking, so stop() ends the loop either way.
	 */
	public final void run() {
		for (;;) {
			performRequest();
			
			if (isCancelled()) {
				break;
			}
			
			synchronized (this) {
				try {
					if (!requested) {
						this.wait();
					}
					requested = false;
				}
				catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
			
			if (isCancelled()) {
				break;
			}
		}
	}
	
	/**
	 * The first call creates and starts the worker, which performs a request immediately; later
	 * calls only flag and wake the existing worker. After stop() the thread field is null again,
	 * so the next call starts a fresh thread.
	 */
	public final void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		} else {
			synchronized (this) {
				requested = true;
				notifyAll();
			}
		}
	}
	
	/**
	 * Clearing the thread field is what cancels the running worker. notifyAll() wakes it from
	 * wait() so that it sees the cancellation and leaves run().
	 */
	public final void stop() {
		synchronized(this) {
			thread = null;
			requested = false;
			notifyAll();
		}
	}
	
	private boolean isCancelled() {
		boolean isCancelled = false;
		
		synchronized(this) {
			isCancelled = Thread.currentThread() != thread;
		}
		
		return isCancelled;
	}
	
	/**
	 * Repeats the fetch while the reply holds only a session key. It then hands each received
	 * chunk type to its loader and picks the next command from the request mode and the set of
	 * chunk types. Errors thrown here or in fetchData() are mapped to a localized message and
	 * shown through the error command, but a cancelled worker returns silently.
	 */
	private void performRequest() {
		try {
			for(;;)
			{
				// Cleared first so that chunks from an earlier request are not left visible if
				// this fetch fails.
				AppState.setResponseChunks(null);
				final ResponseChunk[] chunks = fetchData();
				
				if (isCancelled()) {
					throw new LoadException((byte) 17);
				}
				
				if (chunks == null) {
					throw new LoadException((byte) 6);
				}
				
				AppState.setResponseChunks(chunks);
				
				// Without a controller the chunks are stored, but nothing is loaded or shown.
				if (controller == null) {
					return;
				}
				
				// Chunk type 2 carries the session key
				if (phaseFlags[2] == 1) {
					for (int i = 0; i < chunks.length; ++i) {
						if (chunks[i].type == 2) {
							final BinaryBlob sessionKey = new BinaryBlob(chunks[i].data);
							
							AppState.setSessionKey(sessionKey);
							AppState.saveSessionKey();
							break;
						}
					}
					
					// Check if other stages were sent too
					boolean onlySessionKey = true;
					
					for (int i = 0; i < phaseFlags.length; ++i) {
						if (i != 2 && phaseFlags[i] == 1) {
							onlySessionKey = false;
							break;
						}
					}
					
					// Only the session key arrived: repeat the request
					if (onlySessionKey) {
						// The next fetchData() builds its body from AppState.getSessionKey(), so
						// the retry sends the key just stored.
						continue;
					}
				}
				
				break;
			}
			
			// Each flagged chunk type goes to a loader that reads the chunks stored in AppState
			// above; the default direction (type 4) is decoded right here instead.
			if (phaseFlags[5] == 1) {
				DirectionsScreen.loadDirections();
			}
			
			if (phaseFlags[4] == 1) {
				final ResponseChunk[] chunks = AppState.getResponseChunks();
				ResponseChunk defaultDirection = null;
				
				for (int j = 0; j < chunks.length; ++j) {
					if (chunks[j].type == 4) {
						defaultDirection = chunks[j];
						break;
					}
				}
				
				try {
					// Reads the pair text from the start of the type 4 chunk's data. An
					// IOException is only printed, and the default pair is then not updated.
					final ByteArrayInputStream bais = new ByteArrayInputStream(defaultDirection.data);
					final DataInputStream dis = new DataInputStream(bais);
					
					final String directionBlurb = ByteUtil.readByteString(dis, 9);
					AppState.setDefaultPair(new LangPair(directionBlurb));
					
					dis.close();
					bais.close();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			
			if (phaseFlags[3] == 1) {
				MessageScreen.loadMessages();
			}
			
			if (phaseFlags[9] == 1) {
				ServiceListScreen.loadServices();
			}
			
			if (phaseFlags[10] == 1) {
				DirectionListScreen.loadDirections();
			}
			
			AppState.saveClientState();
			
			// Decide next screen to show, depending on what was just downloaded
			if (AppState.getRequestMode() == 4) {
				if (phaseFlags[3] == 1) {
					if (phaseFlags[9] == 1) {
						controller.executeId(UiController.CMD_SERVICE_LIST_MESSAGE);
					} else {
						controller.executeId(UiController.CMD_ITEM_PICK);
					}
				}
				else if (phaseFlags[9] == 1) {
					controller.executeId(UiController.CMD_SERVICE_LIST);
				}
				else {
					throw new LoadException((byte) 12);
				}
			}
			else {
				if (phaseFlags[3] == 1) {
					if (phaseFlags[5] == 1) {
						controller.executeId(UiController.CMD_ITEM_PICK);
					}
					else if (phaseFlags[6] == 1) {
						controller.executeId(UiController.CMD_INFO_MESSAGE);
					}
					else if (phaseFlags[9] == 1) {
						controller.executeId(UiController.CMD_SERVICE_LIST_MESSAGE);
					}
					else {
						controller.executeId(UiController.CMD_DONE_MESSAGE);
					}
				}
				else {
					if (phaseFlags[5] == 1) {
						controller.executeId(UiController.CMD_SHOW_DIRECTIONS);
					}
					else if (phaseFlags[6] == 1) {
						controller.executeId(UiController.CMD_SHOW_RESULT);
					}
					else if (phaseFlags[9] == 1) {
						controller.executeId(UiController.CMD_SERVICE_LIST);
					}
					else {
						throw new LoadException((byte) 12);
					}
				}
			}
		}
		catch (LoadException le) {
			// A worker stopped by stop() shows nothing.
			if (isCancelled()) {
				return;
			}
			
			String mainText = null;
			final byte[] messageTypes = new byte[] { 2 };
			
			// Connection failures (3, 7, 8, 10), parse failures (6, 11, 12), access denial (14)
			// and out of memory (18) each get their own text. Code 4 runs the stop command instead
			// of the error screen, and any other code reaches the error screen with a null text.
			switch (le.getCode()) {
				case 3:
				case 7:
				case 8:
				case 10: {
					mainText = LocalizedStrings.translate("shdd.error.failed_to_connect");
					break;
				}
				
				case 4: {
					controller.executeId(UiController.CMD_TRANSLATE_STOP);
					return;
				}
				
				case 6:
				case 11:
				case 12: {
					mainText = LocalizedStrings.translate("shdd.error.whileparsing");
					break;
				}
				
				case 14: {
					mainText = LocalizedStrings.translate("shdd.info.access_denied");
					break;
				}
				
				case 18: {
					mainText = LocalizedStrings.translate("shdd.out_of_memory");
					break;
				}
			default:
				break;
			}
			
			AppState.setMessageTypes(messageTypes);
			AppState.setMessages(new String[] { mainText });
			controller.executeId(UiController.CMD_ERROR);
		}
	}

	/**
	 * Builds a form-encoded POST body from AppState for the current request mode. Modes 0 to 3
	 * send the pending search word, pair and service, mode 4 sends the serial number, and mode 5
	 * sends the current info article id. Only the search word passes through ByteUtil.urlEncode.
	 * Any other mode leaves the body null.
	 */
	private static String buildRequestBody() {
		String postBody = null;
		
		final int requestType = AppState.getRequestMode();
		
		if (requestType == 0 ||
				requestType == 1 ||
				requestType == 2 ||
				requestType == 3) {
			
			postBody = new StringBuffer()
			.append("sessionKey=").append(AppState.getSessionKey().toString())
			.append("&version=").append(AppState.getAppVersion())
			.append("&clientId=").append(AppState.getClientId())
			.append("&brand_id=").append(AppState.getBrandId())
			.append("&platform_id=").append(AppState.getPlatformId())
			.append("&locale=").append(AppState.getInterfaceLang().getLocaleCode())
			.append("&requestMode=").append(requestType)
			.append("&direction=").append(AppState.getPendingPair().asciiForm())
			.append("&word=").append(ByteUtil.urlEncode(AppState.getSearchText()))
			.append("&active_service=").append(AppState.getPendingDict().index)
			.append("&fontSize=").append(AppState.getFontSize())
			.append("&screenWidth=").append(AppState.getScreenWidth())
			.append("&screenHeight=").append(AppState.getScreenHeight())
			.append("&demoid=").append(AppState.getDemoId())
			.toString();
		}
		else if (requestType == 4) {
			postBody = new StringBuffer()
			.append("sessionKey=").append(AppState.getSessionKey().toString())
			.append("&version=").append(AppState.getAppVersion())
			.append("&clientId=").append(AppState.getClientId())
			.append("&locale=").append(AppState.getInterfaceLang().getLocaleCode())
			.append("&requestMode=").append(requestType)
			.append("&serial=").append(AppState.getSerialNumber())
			.append("&demoid=").append(AppState.getDemoId())
			.append("&brand_id=").append(AppState.getBrandId())
			.append("&platform_id=").append(AppState.getPlatformId())
			.toString();
		}
		else if (requestType == 5) {
			postBody = new StringBuffer()
			.append("sessionKey=").append(AppState.getSessionKey().toString())
			.append("&version=").append(AppState.getAppVersion())
			.append("&clientId=").append(AppState.getClientId())
			.append("&brand_id=").append(AppState.getBrandId())
			.append("&platform_id=").append(AppState.getPlatformId())
			.append("&locale=").append(AppState.getInterfaceLang().getLocaleCode())
			.append("&requestMode=").append(requestType)
			.append("&active_service=").append(AppState.getDictionaryInfo().index)
			.append("&fontSize=").append(AppState.getFontSize())
			.append("&screenWidth=").append(AppState.getScreenWidth())
			.append("&screenHeight=").append(AppState.getScreenHeight())
			.append("&demoid=").append(AppState.getDemoId())
			.append("&article_id=").append(AppState.getCurrentInfoArticle().articleId)
			.toString();
		}
		
		return postBody;
	}

	/**
	 * Opens the server connection, POSTs the request body and reads a reply made of a 5-byte
	 * header followed by chunks, each with its own 5-byte header: a little-endian length and a
	 * type byte. Each failure point maps to its own LoadException code, and the finally block
	 * closes the input stream, output stream and connection on every path. The array is sized from
	 * the declared chunk count, and entries past the last chunk read stay null.
	 */
	private ResponseChunk[] fetchData() throws LoadException {
		// phaseFlags is static and shared, so it is cleared before each request; the flags then
		// describe only this reply.
		for (int i = 0; i < phaseFlags.length; i++) {
			phaseFlags[i] = 0;
		}
		bytesRead = 0;
		
		String postBody;
		
		InputStream is = null;
		OutputStream os = null;
		
		HttpConnection c = null;
		
		ResponseChunk[] chunks = null;
			
		try {
			updateProgress(LocalizedStrings.translate("shdd.network_phase_1"), 10);
			
			try {
				c = (HttpConnection) Connector.open(AppState.getServerPath());
				
				if (isCancelled()) {
					throw new LoadException((byte) 17);
				}
			}
			catch (IllegalArgumentException ia) {
				throw new LoadException((byte) 7);
			}
			catch (ConnectionNotFoundException cnfe) {
				throw new LoadException((byte) 8);
			}
			catch (IOException ie) {
				throw new LoadException((byte) 8);
			}
			catch (SecurityException se) {
				throw new LoadException((byte) 14);
			}
			
			postBody = buildRequestBody();
			
			try {
				c.setRequestMethod(HttpConnection.POST);
				
				os = c.openOutputStream();
				
				os.write(postBody.getBytes());
			}
			catch (IOException ioe) {
				throw new LoadException((byte) 10);
			}
			
			if (isCancelled()) {
				throw new LoadException((byte) 17);
			}
			
			updateProgress(LocalizedStrings.translate("shdd.network_phase_2"), 30);
			
			try {
				// Any status other than 200 is treated as a connection failure (code 3).
				if (c.getResponseCode() != HttpConnection.HTTP_OK) {
					throw new LoadException((byte) 3);
				}
				
				is = c.openInputStream();
			}
			catch (IOException ioe) {
				throw new LoadException((byte) 8);
			}
			
			if (isCancelled()) {
				throw new LoadException((byte) 17);
			}
			
			updateProgress(LocalizedStrings.translate("shdd.network_phase_3"), 50);
			
			try {
				// Header: 4-byte length, 1-byte chunk count
				final byte[] header = new byte[5];
				
				if (!readFully(header, is, 0)) {
					throw new LoadException((byte) 6);
				}
				
				int chunksOffset = 0;
				
				// The first header value must be positive. After that check it serves only as the
				// byte estimate that drives the progress bar in readFully().
				if ((chunksOffset = ByteUtil.readIntLE(header, 0)) <= 0) {
					throw new LoadException((byte) 11);
				}
				
				// No chunks?
				if ((header[4] & 0xFF) == 0) {
					throw new LoadException((byte) 6);
				}
				
				chunks = new ResponseChunk[header[4] & 0xFF];
				
				// Reusable
				final byte[] header2 = new byte[5];
				int chunkDataLength = 0;
				byte chunkType = 0;
				
				byte[] buffer = null;
				boolean truncated = false;
				
				// Reads chunks until the stream ends, a read is cut short by cancellation, or a
				// truncated chunk has been stored.
				for (int currentChunk = 0; !truncated && readFully(header2, is, chunksOffset); ) {
					chunkDataLength = ByteUtil.readIntLE(header2, 0);
					chunkType = header2[4];
					
					// The length includes the 5 header bytes already read
					chunkDataLength -= header2.length;
					
					// For example, a length field of 105 gives 100 data bytes. A field below 5
					// gives a negative length and is rejected as code 11, as is any type outside 0
					// to 10, the range phaseFlags can index.
					if (chunkDataLength < 0 || chunkType < 0 || chunkType >= phaseFlags.length) {
						throw new LoadException((byte) 11);
					}
					
					if (currentChunk >= chunks.length) {
						throw new LoadException((byte) 6);
					}
					
					if (isCancelled()) {
						throw new LoadException((byte) 17);
					}
					
					// On low memory, a chunk of type 6 is read only partially and reading stops afterwards
					if (!truncated && chunkType == 6) {
						boolean looping = true;
						
						while (looping) {
							looping = false;
							
							try {
								buffer = new byte[chunkDataLength];
							}
							catch (OutOfMemoryError ome) {
								truncated = true;
								looping = true;
								
								// Shrinks the size to the smaller of free memory minus 1024 and
								// the previous size minus 1024, then retries; a 50000-byte chunk
								// with 20000 bytes free retries with 18976. Below 1024 the error
								// is rethrown and becomes code 18. Only that many bytes are then
								// read, so the stored chunk is a prefix marked truncated.
								chunkDataLength = (int) Math.min(Runtime.getRuntime().freeMemory() - 1024, chunkDataLength - 1024);
								
								if (chunkDataLength < 1024) {
									throw ome;
								}
							}
						}
					}
					else {
						buffer = new byte[chunkDataLength];
					}
					
					if (isCancelled()) {
						throw new LoadException((byte) 17);
					}
					
					if (!readFully(buffer, is, chunksOffset)) {
						throw new LoadException((byte) 6);
					}
					
					if (isCancelled()) {
						throw new LoadException((byte) 17);
					}
					
					chunks[currentChunk] = new ResponseChunk();
					chunks[currentChunk].type = chunkType;
					chunks[currentChunk].data = buffer;
					chunks[currentChunk].truncated = truncated;
					++currentChunk;
					
					// Marks the type as received; performRequest() branches on these flags.
					phaseFlags[chunkType] = 1;
				}
			}
			catch (IOException IOEx) {
				throw new LoadException((byte) 6);
			}
		}
		catch (OutOfMemoryError ome) {
			// Returns null when cancelled. performRequest() checks cancellation before it checks
			// for null, so this still takes the silent cancellation path.
			if (isCancelled()) {
				return null;
			}
			else {
				throw new LoadException((byte) 18);
			}
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				
				if (os != null) {
					os.close();
				}
				
				if (c != null) {
					c.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		updateProgress(LocalizedStrings.translate("shdd.network_phase_4"), 90);
		return chunks;
	}
	
	private void updateProgress(String status, int progress) {
		controller.getProgress().setValue(progress);
		controller.getStatus().setText(status);
	}
	
	// Just like readFully() in DataInputStream, but 'conscious about cancellation'
	private boolean readFully(final byte[] buffer, final InputStream is, final int estimatedBytes) throws IOException {
		// Reads in steps of at most 1024 bytes and returns true only when the buffer is completely
		// filled. End of stream or cancellation before that returns false, and a zero-length
		// buffer returns true at once.
		int offset = 0;
		int read = 0;
		
		while ((read = is.read(buffer, offset, Math.min(buffer.length - offset, 1024))) != -1) {
			offset += read;
			bytesRead += read;
			
			if (offset >= buffer.length) {
				break;
			}
			
			if (isCancelled()) {
				return false;
			}
			
			if (estimatedBytes > 0) {
				// Maps the bytes read so far onto the range 50 to 100: with 500 of an estimated
				// 1000 bytes read, the gauge shows 50 + 25 = 75. An estimate of 0, as passed for
				// the first header, skips the update.
				controller.getProgress().setValue(50 + 50 * bytesRead / estimatedBytes);
			}
		}
		
		if (offset == buffer.length) {
			return true;
		}
		
		return false;
	}

	/**
	 * Must be set before start(), because updateProgress() and every screen command go through it.
	 */
	public final void setController(UiController controller) {
		this.controller = controller;
	}
}
