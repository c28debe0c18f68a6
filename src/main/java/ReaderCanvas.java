/*
 * Displays a pre-rendered document held in one byte array and lets the user page through it and
 * pick items from it with the keys. open takes the first response chunk of type 6, parseDocument
 * records where each glyph table, row table, the section table and the glyph stream begin, and
 * paint draws the rows that fit from the top row down, through a shared offscreen image when one
 * could be allocated. View position, cursor and repaint flags live in one DisplayState that the
 * key and command handlers change before asking for a repaint. Each row holds several glyph
 * streams; the cursor is a row plus a stream index, and a stream's type is found by walking the
 * row's streams with measureStream from the row's start offset. Choosing an item rebuilds its text
 * through the character tables and hands it to the controller as a search.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ReaderCanvas extends Canvas
implements CommandListener {
  /**
   * Filled in initCommands from controller nodes; commandAction matches incoming commands against
   * these fields by reference.
   */
  private Command backCommand = null;

  private Command nextSectionCommand = null;

  private Command prevSectionCommand = null;

  private Command selectCommand = null;

  /**
   * Whichever of the two cursor hide/unhide commands updateCommands last installed, so
   * commandAction can match it with one comparison.
   */
  private Command toggleCommand = null;

  private Command menuCommand = null;

  private Command infoCommand = null;

  private Command settingsCommand = null;
  /**
   * The whole document; every offset field below indexes into it. releaseState sets it to null,
   * after which only paint may run until open parses again.
   */
  private byte[] pageData;
  /**
   * Entries in each per-glyph table; glyph indices read from a stream must be below it, which
   * drawGlyph and glyphWidth check.
   */
  private int glyphCount;
  /**
   * Two bytes per glyph, little-endian character codes used by readStreamText.
   */
  private int charTableOffset;
  /**
   * Optional second character per glyph; zero means the glyph yields only one character.
   */
  private int charAltTableOffset;
  /**
   * One byte per glyph: advance width.
   */
  private int widthOffset;
  /**
   * One byte per glyph: bitmap height.
   */
  private int heightOffset;
  /**
   * One byte per glyph, added to the glyph's y in drawStream so a nonzero value lowers it below
   * the baseline.
   */
  private int originOffset;
  /**
   * Four-byte byte sizes of each glyph bitmap; a glyph's bitmap starts at imageDataOffset plus the
   * sizes of all glyphs before it.
   */
  private int bitmapOffset;
  private int imageDataOffset;
  /**
   * Sum of all row heights in pixels, the divisor of every scroll bar position; recomputed from
   * the kept rows when the data is truncated.
   */
  private int totalHeight;
  /**
   * Number of rows; each row has one entry in the height, margin, stream offset and line count
   * tables, and its line count is the number of glyph streams it holds.
   */
  private int pageCount;
  /**
   * Entries in the section table, each a 16-bit row index.
   */
  private int sectionCount;
  /**
   * Bytes of glyph stream after streamBase; parsing stops at this limit as well as at a 255
   * marker.
   */
  private int streamLength;
  private int pageHeightOffset;
  private int pageMarginOffset;
  /**
   * Four bytes per row: offset, relative to streamBase, of the row's first stream; the row's other
   * streams follow it back to back.
   */
  private int pageStreamOffset;
  private int pageLineCountOffset;
  private int sectionTableOffset;
  /**
   * Absolute start of the stream in pageData; stream offsets and streamLength are relative to it.
   */
  private int streamBase;
  private int scrollThumbHeight;
  private int scrollBarWidth;
  /**
   * Canvas size captured once in parseDocument; all layout uses these values.
   */
  private int canvasHeight;
  private int canvasWidth;
  /**
   * Static, so shared by every instance; null when allocation failed or after releaseState, in
   * which case paint draws straight to the screen.
   */
  private static Image backBuffer;
  /**
   * Set when the stream does not end exactly at the end of pageData; parseDocument then keeps only
   * the rows it can read whole.
   */
  private boolean isTruncated = false;
  /**
   * Top row, cursor row and stream, repaint flags and the rows carrying a selection frame; null
   * before parsing and after releaseState.
   */
  private DisplayState readState;
  protected final UiController controller;
  /**
   * Sixteen RGB entries indexed by the high nibble of a stream's second byte, so every 4-bit value
   * has a colour.
   */
  private static final int[][] palette = { { 0, 0, 0 }, { 
    0, 0, 255 }, { 0, 255, 255 }, { 0, 255, 0 }, { 255, 
    0, 255 }, { 255, 0, 0 }, { 255, 255, 0 }, { 255, 255, 255 }, { 
    0, 0, 128 }, { 0, 128, 128 }, { 0, 128, 0 }, { 128, 0, 
    128 }, { 128, 0, 0 }, { 128, 128, 0 }, { 128, 128, 128 }, { 
    192, 192, 192 } };

  /**
   * Only stores the controller; nothing is shown until open succeeds.
   */
  public ReaderCanvas(UiController controller)
  {
    this.controller = controller;
  }

  /**
   * With no type 6 chunk it returns quietly and readState stays null, so paint only clears the
   * screen. Commands are set up after parsing because updateCommands reads sectionCount. Running
   * out of memory for the back buffer is not an error: paint then draws directly, and the forced
   * full redraw makes the first paint render everything.
   */
  public final void open() throws LoadException {
    ResponseChunk[] chunks = AppState.getResponseChunks();
    ResponseChunk article = null;

    for (int i = 0; i < chunks.length; i++) {
      if (chunks[i].type == 6) {
        article = chunks[i];

        break;
      }
    }

    if (article == null) {
      return;
    }
    parseDocument(article);

    initCommands();
    try {
      backBuffer = Image.createImage(this.canvasWidth, this.canvasHeight);
    } catch (OutOfMemoryError e) {
      backBuffer = null;
    }

    this.readState.redrawAll = true;

    repaint();
  }

  /**
   * Must run after parseDocument; each command is taken from the controller node with the matching
   * id.
   */
  protected void initCommands() {
    this.backCommand = this.controller.getNode(UiController.CMD_ITEM_BACK).getCommand();

    this.selectCommand = this.controller.getNode(UiController.CMD_MAIN_OK).getCommand();

    this.infoCommand = this.controller.getNode(UiController.CMD_TRANSLATE_HELP).getCommand();

    this.settingsCommand = this.controller.getNode(UiController.CMD_MAIN_SETTINGS_FONTSIZE).getCommand();

    this.nextSectionCommand = this.controller.getNode(UiController.CMD_TRANSLATE_NEXT).getCommand();

    this.prevSectionCommand = this.controller.getNode(UiController.CMD_TRANSLATE_PREV).getCommand();

    this.menuCommand = this.controller.getNode(UiController.CMD_CONFIRM_BUY).getCommand();

    updateCommands();
  }

  /**
   * Called again whenever the cursor mode is toggled. Each command is removed before it may be
   * added, so a command that no longer applies disappears and the screen ends with exactly the set
   * matching the current state.
   */
  private void updateCommands() {
    Command hardkeyOnCommand = this.controller.getNode(UiController.CMD_TRANSLATE_CURSOR_HIDE).getCommand();

    Command hardkeyOffCommand = this.controller.getNode(UiController.CMD_TRANSLATE_CURSOR_UNHIDE).getCommand();

    removeCommand(this.selectCommand);
    // The select command is offered only while the keyboard cursor is on; the toggle is the hide
    // variant while the cursor is on and the unhide variant while it is off.
    if (AppState.isKeyboardEnabled()) {
      this.toggleCommand = hardkeyOnCommand;
      addCommand(this.selectCommand);
    } else {
      this.toggleCommand = hardkeyOffCommand;
    }

    removeCommand(hardkeyOnCommand);
    removeCommand(hardkeyOffCommand);
    addCommand(this.toggleCommand);

    removeCommand(this.nextSectionCommand);
    removeCommand(this.prevSectionCommand);

    // Section jumps wrap around, so the two section commands are added only when there are at
    // least two sections.
    if (this.sectionCount > 1) {
      addCommand(this.nextSectionCommand);

      addCommand(this.prevSectionCommand);
    }

    removeCommand(this.menuCommand);
    // The menu command is left off while the pending dictionary's flag is set.
    if (!AppState.getPendingDict().flag)
      addCommand(this.menuCommand);
  }

  /**
   * The header is read strictly in order, since each table starts where the previous one ends:
   * title length byte and UTF-16 title, glyph count and six per-glyph tables, image data length
   * and data, total height, row count and four per-row tables, section count and table, stream
   * length, then the stream. Only a few coarse length checks throw code 18; any other runtime
   * failure, such as an index past the array, is rethrown as code 2.
   */
  private void parseDocument(ResponseChunk article)
    throws LoadException
  {
    try
    {
      this.canvasWidth = getWidth();

      this.canvasHeight = getHeight();

      this.readState = new DisplayState();

      this.pageData = article.data;

      int dataLen = this.pageData.length;

      this.isTruncated = article.truncated;

      int off = 0;

      int titleLen = this.pageData[off] & 0xFF;
      int off1 = off + 1;

      if (off1 >= dataLen) {
        throw new LoadException((byte)18);
      }

      String documentName = ByteUtil.readUtf16String(this.pageData, off1, titleLen);

      // Outside request mode 5 the title is recorded in the recent history together with the
      // default pair and the pending dictionary.
      if (AppState.getRequestMode() != 5) {
        RecentHistory.addEntry(documentName, AppState.getDefaultPair(), AppState.getPendingDict());
      }

      off1 += titleLen;

      if (off1 >= dataLen) {
        throw new LoadException((byte)18);
      }

      this.glyphCount = ByteUtil.readIntLE(this.pageData, off1);
      off1 += 4;

      // The header position steps over two bytes per glyph for each character table, one byte each
      // for width, height and origin, and four for bitmap size. Example: with 10 glyphs the
      // alternate table starts 20 bytes after the character table and the width table 40 bytes
      // after it.
      this.charTableOffset = off1;
      off1 += 2 * this.glyphCount;

      this.charAltTableOffset = off1;
      off1 += 2 * this.glyphCount;

      this.widthOffset = off1;
      off1 += this.glyphCount;

      this.heightOffset = off1;
      off1 += this.glyphCount;

      this.originOffset = off1;
      off1 += this.glyphCount;

      this.bitmapOffset = off1;
      off1 += 4 * this.glyphCount;

      // Each check requires more bytes than the next fixed fields need, so a header cut short
      // there is reported as code 18 rather than as an array error.
      if (off1 + 4 >= dataLen) {
        throw new LoadException((byte)18);
      }

      int imageDataLen = ByteUtil.readIntLE(this.pageData, off1);
      off1 += 4;

      this.imageDataOffset = off1;
      off1 += imageDataLen;

      if (off1 + 6 >= dataLen) {
        throw new LoadException((byte)18);
      }

      this.totalHeight = ByteUtil.readIntLE(this.pageData, off1);
      off1 += 4;

      this.pageCount = ByteUtil.readUnsignedShortLE(this.pageData, off1);
      off1 += 2;

      // Per-row tables follow: one byte of height, one byte of margin, four bytes of stream
      // offset, one byte of stream count.
      this.pageHeightOffset = off1;
      off1 += this.pageCount;

      this.pageMarginOffset = off1;
      off1 += this.pageCount;

      this.pageStreamOffset = off1;
      off1 += 4 * this.pageCount;

      this.pageLineCountOffset = off1;
      off1 += this.pageCount;

      if (off1 + 1 >= dataLen) {
        throw new LoadException((byte)18);
      }

      this.sectionCount = ByteUtil.readUnsignedByte(this.pageData, off1);

      off1++;

      this.sectionTableOffset = off1;
      off1 += 2 * this.sectionCount;

      if (off1 + 4 >= dataLen) {
        throw new LoadException((byte)18);
      }

      this.streamLength = ByteUtil.readIntLE(this.pageData, off1);
      off1 += 4;

      this.streamBase = off1;

      // The chunk's own truncated flag is replaced by this length comparison.
      this.isTruncated = (this.pageData.length != this.streamBase + this.streamLength);

      // truncated data: keep only the pages whose stream is fully present
      if (this.isTruncated)
      {
        // Only the bytes actually present count as stream. A row is kept when the next row's start
        // lies inside them, since that proves the row ends there. Example: rows starting at 0, 40,
        // 90 and 150 with 100 bytes present keep rows 0 and 1, and totalHeight becomes their two
        // heights.
        int cnt = 0;
        int h = 0;
        this.streamLength = (dataLen - this.streamBase);

        for (int page = 1; 
          page < this.pageCount; page++)
        {
          int offset = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * page);

          if (offset >= this.streamLength) {
            break;
          }

          cnt = page;

          h += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + page - 1);
        }

        // A header with no rows is rejected; if truncation leaves none, totalHeight is zero and
        // the division below throws, which surfaces as code 2.
        if (this.pageCount == 0) {
          throw new LoadException((byte)18);
        }

        this.pageCount = cnt;

        this.totalHeight = h;

        // Sections are cut at the first one whose start row was dropped, which assumes the table
        // is in ascending order.
        for (int i = 0; i < this.sectionCount; i++)
        {
          int page = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * i);

          if (page >= this.pageCount) {
            this.sectionCount = i;
            break;
          }
        }
      }

      // The thumb is the visible fraction of the document scaled to the canvas: a 200 pixel canvas
      // over 800 pixels of rows gives 200*200/800 = 50, never less than 1.
      this.scrollThumbHeight = Math.max(this.canvasHeight * this.canvasHeight / this.totalHeight, 1);

      // Two percent of the canvas width with a floor of 3: 240 gives 4, 120 gives 3.
      this.scrollBarWidth = Math.max(this.canvasWidth / 50, 3);
    } catch (LoadException e) {
      throw e;
    } catch (Exception e) {
      throw new LoadException((byte)2);
    }
  }

  /**
   * With a back buffer, rows and scroll bar are rendered into it only when redrawAll is set; the
   * buffer is then copied and the selection frame drawn on the copy, so a cursor move never
   * redraws rows. Without a buffer, a cursor-only change redraws just the rows that held the old
   * frame, and anything else repaints the whole screen directly.
   */
  protected void paint(Graphics g)
  {
    boolean keyboardEnabled = AppState.isKeyboardEnabled();
    try
    {
      if (this.readState == null) {
        g.setColor(16777215);
        g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);

        return;
      }
      if (null != backBuffer) {
        if (this.readState.redrawAll) {
          Graphics gImage = backBuffer.getGraphics();

          gImage.setColor(16777215);
          gImage.fillRect(0, 0, this.canvasWidth, this.canvasHeight);

          // placeCursor asks for the cursor to be put on the first selectable item of its row; it
          // is done before drawing so the frame lands on the new position, and only in keyboard
          // mode.
          if ((keyboardEnabled) && (this.readState.placeCursor)) {
            activateCurrent();

            this.readState.placeCursor = false;
          }

          int h = 0;
          // Rows are stacked from the top row to the last one at least partly on screen; drawItem
          // returns each row's height, which becomes the next row's y.
          int endPage = findLastFittingPage(this.readState.getTopPage());
          for (int i = this.readState.getTopPage(); i <= endPage; i++) {
            h += drawItem(h, i, gImage);
          }

          drawScrollBar(gImage);
        }
        else if ((keyboardEnabled) && (this.readState.placeCursor)) {
          activateCurrent();

          this.readState.placeCursor = false;
        }

        g.drawImage(backBuffer, 0, 0, 
          Graphics.TOP | Graphics.LEFT);

        if (keyboardEnabled) {
          drawSelection(g);
        }
        this.readState.redrawAll = false;

        return;
      }
      // cursorMoved without redrawAll means only the selection changed: each row in framedPages,
      // filled by the previous drawSelection, is redrawn at its y to erase the old dotted frame,
      // stopping once the list is empty.
      if (!this.readState.redrawAll) {
        if (this.readState.cursorMoved) {
          int h = 0;
          int endPage = findLastFittingPage(this.readState.getTopPage());
          for (int i = this.readState.getTopPage(); i <= endPage; i++) {
            for (int j = 0; j < this.readState.framedPages.size(); j++) {
              if (i == ((Integer)this.readState.framedPages.elementAt(j)).intValue()) {
                drawItem(h, i, g);

                this.readState.framedPages.removeElementAt(j);

                j--;
              }
            }

            if (this.readState.framedPages.size() == 0) {
              break;
            }
            // y advances by every visible row's height, redrawn or not, so later rows land at the
            // right place.
            h += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + i);
          }

          // Cleared so drawSelection can record the rows it frames this time.
          this.readState.framedPages.removeAllElements();

          drawScrollBar(g);

          if (keyboardEnabled) {
            drawSelection(g);
          }
          this.readState.cursorMoved = false;

          return;
        }
      }

      g.setColor(16777215);
      g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);

      if ((keyboardEnabled) && (this.readState.placeCursor)) {
        activateCurrent();

        this.readState.placeCursor = false;
      }

      int h = 0;
      int endPage = findLastFittingPage(this.readState.getTopPage());

      for (int i = this.readState.getTopPage(); i <= endPage; i++) {
        h += drawItem(h, i, g);
      }

      drawScrollBar(g);

      if (keyboardEnabled) {
        drawSelection(g);
      }

      this.readState.redrawAll = false;
      this.readState.cursorMoved = false;
    }
    catch (LoadException le) {
      return;
    }
  }

  /**
   * A held key repeats its action on devices that report repeats.
   */
  protected final void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  /**
   * Keys 3, 9, 1 and 7 are matched on the raw code first, so they page up, page down and jump to
   * the previous and next section even where the device also maps them to a game action. Without
   * the keyboard cursor, up and down page through the document and left, right and fire do
   * nothing; with it, the directions move the cursor and repaint only when it moved.
   */
  protected void keyPressed(int keyCode)
  {
    boolean keyboardEnabled = AppState.isKeyboardEnabled();
    try
    {
      switch (keyCode) {
      case KEY_NUM3:
        pageUp(true);

        return;
      case KEY_NUM9:
        pageDown(true);

        return;
      case KEY_NUM1:
        jumpToPrevSection();

        return;
      case KEY_NUM7:
        jumpToNextSection();

        return;
      }
      switch (getGameAction(keyCode)) {
      case LEFT:
        if (!keyboardEnabled)
        {
          return;
        }

        if (moveBackward(true))
          repaint();
        return;
      case RIGHT:
        if (!keyboardEnabled)
        {
          return;
        }

        if (moveForward(true)) {
          repaint();
        }
        return;
      case UP:
        if (!keyboardEnabled)
        {
          pageUp(true);

          return;
        }

        if (scrollUp())
        {
          repaint();
        }

        return;
      case DOWN:
        if (!keyboardEnabled)
        {
          pageDown(true);

          return;
        }

        if (scrollDown())
        {
          repaint();
        }

        return;
      case FIRE:
        if (!keyboardEnabled)
          return;
        openSelection();

        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Puts the cursor on the first stream of its row; if that stream's type is not 0, 1 or 4 it
   * moves forward to the next selectable item, or backward when none lies ahead. A layout error
   * leaves the cursor on stream 0.
   */
  private void activateCurrent()
  {
    this.readState.setCursorLine(0);

    IntValue iBlockType = new IntValue(0);

    IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage()));
    try
    {
      // Each measureStream call walks one stream from the row's start, so cursorLine + 1 calls
      // leave the cursor stream's type in iBlockType; here that is one call.
      for (int h = 0; h <= this.readState.getCursorLine(); h++) {
        measureStream(iBlockType, iBlockOffset);
      }

      if ((iBlockType.value != 0) && (iBlockType.value != 1) && (iBlockType.value != 4) && 
        (!moveForward(true)))
        moveBackward(true);
    }
    catch (LoadException le)
    {
    }
  }

  /**
   * Moves the cursor to the next selectable item and reports whether it did; on failure the start
   * position is restored. An item is a run of neighbouring same-type streams on one row, and a
   * type 4 item continues on following streams, so the method first skips to the item's end before
   * stepping one stream further. exact also pages the view down until the cursor's row is fully
   * visible; the scroll methods pass false and adjust the view themselves.
   */
  private boolean moveForward(boolean exact)
  {
    int saveCursorPage = this.readState.getCursorPage();

    int saveCursorLine = this.readState.getCursorLine();
    try
    {
      IntValue iBlockType = new IntValue(0);

      IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage()));

      for (int i = 0; i <= this.readState.getCursorLine(); i++)
      {
        measureStream(iBlockType, iBlockOffset);
      }

      // Streams left on the row after the cursor. With types 0, 0, 0, 1 and the cursor on stream 0
      // this is 3; the loop moves the cursor to stream 2, reads stream 3's type 1 and stops, so
      // the step below lands on stream 3.
      int extraSteps = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage()) - this.readState.getCursorLine() - 1;

      if (extraSteps > 0) {
        IntValue eBlockType = new IntValue(iBlockType.value);

        IntValue eBlockOffset = new IntValue(iBlockOffset.value);

        measureStream(eBlockType, eBlockOffset);

        extraSteps--;

        while (eBlockType.value == iBlockType.value) {
          this.readState.setCursorLine(this.readState.getCursorLine() + 1);

          if (extraSteps <= 0) {
            break;
          }
          measureStream(eBlockType, eBlockOffset);

          extraSteps--;
        }
      }

      // A type 4 stream continues in the next stream, possibly on the next row; the cursor follows
      // until a stream of another type, the item's last part. Reaching the document's end restores
      // the start and fails.
      while (iBlockType.value == 4)
      {
        int linesOnPage = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage());

        if (this.readState.getCursorLine() < linesOnPage - 1)
        {
          this.readState.setCursorLine(this.readState.getCursorLine() + 1);
        }
        else if (this.readState.getCursorPage() < this.pageCount - 1)
        {
          this.readState.setCursorPage(this.readState.getCursorPage() + 1);

          this.readState.setCursorLine(0);
        }
        else
        {
          this.readState.setCursorPage(saveCursorPage);

          this.readState.setCursorLine(saveCursorLine);

          return false;
        }

        iBlockOffset.value = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage());

        for (int k = 0; k <= this.readState.getCursorLine(); k++) {
          measureStream(iBlockType, iBlockOffset);
        }
      }

      // One stream further, wrapping to stream 0 of the next row when this row is used up.
      int linesOnPage = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage());

      if (this.readState.getCursorLine() < linesOnPage - 1)
      {
        this.readState.setCursorLine(this.readState.getCursorLine() + 1);
      }
      else if (this.readState.getCursorPage() < this.pageCount - 1)
      {
        this.readState.setCursorPage(this.readState.getCursorPage() + 1);

        this.readState.setCursorLine(0);
      }
      else
      {
        this.readState.setCursorPage(saveCursorPage);

        this.readState.setCursorLine(saveCursorLine);

        return false;
      }
      iBlockType.value = 0;

      iBlockOffset.value = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage());

      for (int k = 0; k <= this.readState.getCursorLine(); k++) {
        measureStream(iBlockType, iBlockOffset);
      }

      // A stream that is not type 0, 1 or 4 is skipped by recursing from the new position; if
      // nothing selectable lies ahead the whole move is undone.
      if ((iBlockType.value != 0) && (iBlockType.value != 1) && (iBlockType.value != 4) && 
        (!moveForward(exact))) {
        this.readState.setCursorPage(saveCursorPage);

        this.readState.setCursorLine(saveCursorLine);

        return false;
      }

      if (!exact) {
        return true;
      }

      // findPageBeforeHeight gives the last row fully on screen from the top row, so this pages
      // down until the cursor's row is fully shown.
      while (this.readState.getCursorPage() > findPageBeforeHeight(this.readState.getTopPage())) {
        pageDown(false);
      }

      return true;
    }
    catch (LoadException le)
    {
    }
    return false;
  }

  /**
   * Moves the cursor to the first selectable item on a later row, or scrolls the view one row when
   * there is none; true means something changed and the caller repaints. On the last row it does
   * nothing.
   */
  private boolean scrollDown()
    throws LoadException
  {
    if (this.readState.getCursorPage() >= this.pageCount - 1)
    {
      return false;
    }

    int saveCursorPage = this.readState.getCursorPage();

    int saveCursorLine = this.readState.getCursorLine();

    while (saveCursorPage == this.readState.getCursorPage())
    {
      // Earlier iterations may have moved the stream index on this same row, so it is restored.
      // The view then scrolls one row if rows remain below, unless that would push the cursor's
      // row above the top.
      if (!moveForward(false)) {
        this.readState.setCursorLine(saveCursorLine);

        int position = findPageBeforeHeight(this.readState.getTopPage());

        if (this.pageCount - 1 > position) {
          this.readState.setTopPage(this.readState.getTopPage() + 1);

          if (this.readState.getCursorPage() < this.readState.getTopPage()) {
            this.readState.setTopPage(this.readState.getTopPage() - 1);

            return false;
          }

          return true;
        }

        return false;
      }
    }

    try
    {
      // After landing on a new row, page down until that row is fully visible.
      while (this.readState.getCursorPage() > findPageBeforeHeight(this.readState.getTopPage())) {
        pageDown(false);
      }
      return true;
    }
    catch (LoadException le)
    {
      return false;
    }
  }

  /**
   * Moves the cursor to the start of the previous selectable item. It steps back one stream, skips
   * non-selectable streams by recursion, then probes the stream before it: for types 0 and 1 it
   * walks back over the same-type run on the row, and a type 4 probe means the cursor is on the
   * tail of a continued item, so it walks back to that chain's first stream. exact pages the view
   * up until the cursor's row is on screen.
   */
  private boolean moveBackward(boolean exact)
  {
    int saveCursorPage = this.readState.getCursorPage();

    int saveCursorLine = this.readState.getCursorLine();

    if (this.readState.getCursorLine() > 0) {
      this.readState.setCursorLine(this.readState.getCursorLine() - 1);
    }
    else if (this.readState.getCursorPage() > 0) {
      this.readState.setCursorPage(this.readState.getCursorPage() - 1);

      int linesOnPage = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage());

      this.readState.setCursorLine(linesOnPage - 1);
    }
    else
    {
      this.readState.setCursorPage(saveCursorPage);

      this.readState.setCursorLine(saveCursorLine);

      return false;
    }

    IntValue iBlockType = new IntValue(0);

    IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage()));

    try {
      for (int i = 0; i <= this.readState.getCursorLine(); i++) {
        measureStream(iBlockType, iBlockOffset);
      }

      if ((iBlockType.value != 0) && (iBlockType.value != 1) && (iBlockType.value != 4) && 
        (!moveBackward(exact)))
      {
        this.readState.setCursorPage(saveCursorPage);

        this.readState.setCursorLine(saveCursorLine);

        return false;
      }

      // The candidate position is remembered, then one more stream back is taken as a probe; at
      // the very start of the document the probe stays put.
      int cursorPage = this.readState.getCursorPage();
      int cursorLine = this.readState.getCursorLine();

      if (this.readState.getCursorLine() > 0) {
        this.readState.setCursorLine(this.readState.getCursorLine() - 1);
      }
      else if (this.readState.getCursorPage() > 0) {
        this.readState.setCursorPage(this.readState.getCursorPage() - 1);

        int linesOnPage = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage());

        this.readState.setCursorLine(linesOnPage - 1);
      }
      else
      {
        this.readState.setCursorPage(cursorPage);

        this.readState.setCursorLine(cursorLine);
      }

      // go back to the first line of a run of lines with the same block type
      if (((iBlockType.value == 0) || (iBlockType.value == 1)) && (cursorLine != this.readState.getCursorLine()) && (cursorPage == this.readState.getCursorPage()))
      {
        while (true) {
          IntValue pBlockType = new IntValue(0);

          IntValue pBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage()));

          for (int j = 0; j <= this.readState.getCursorLine(); j++) {
            measureStream(pBlockType, pBlockOffset);
          }

          // cursorLine is updated only when the type matches, so it keeps the earliest matching
          // stream. Example: types 1, 0, 0 with the candidate on stream 2: stream 1 matches and
          // cursorLine becomes 1, stream 0 does not, and the cursor returns to stream 1 below.
          if ((pBlockType.value != iBlockType.value) || ((cursorLine = this.readState.getCursorLine()) <= 0)) {
            break;
          }
          this.readState.setCursorLine(this.readState.getCursorLine() - 1);
        }
      }

      if ((cursorLine != this.readState.getCursorLine()) || (cursorPage != this.readState.getCursorPage()))
      {
        iBlockType.value = 0;

        iBlockOffset.value = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage());

        for (int j = 0; j <= this.readState.getCursorLine(); j++) {
          measureStream(iBlockType, iBlockOffset);
        }

        // A type 4 probe means the candidate continues an item begun earlier; walk back, across
        // rows if needed, while streams are type 4 and keep the earliest one. Otherwise the cursor
        // returns to the candidate.
        if (iBlockType.value == 4)
        {
          int lastCursorPage = this.readState.getCursorPage();
          int lastCursorLine = this.readState.getCursorLine();

          while (true) {
            if (this.readState.getCursorLine() > 0) {
              this.readState.setCursorLine(this.readState.getCursorLine() - 1);
            }
            else {
              if (this.readState.getCursorPage() <= 0) {
                break;
              }
              this.readState.setCursorPage(this.readState.getCursorPage() - 1);

              int linesOnPage = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage());

              this.readState.setCursorLine(linesOnPage - 1);
            }

            iBlockType.value = 0;

            iBlockOffset.value = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * this.readState.getCursorPage());

            for (int k = 0; k <= this.readState.getCursorLine(); k++) {
              measureStream(iBlockType, iBlockOffset);
            }

            if (iBlockType.value != 4) {
              break;
            }
            lastCursorPage = this.readState.getCursorPage();
            lastCursorLine = this.readState.getCursorLine();
          }

          this.readState.setCursorPage(lastCursorPage);

          this.readState.setCursorLine(lastCursorLine);
        }
        else
        {
          this.readState.setCursorPage(cursorPage);

          this.readState.setCursorLine(cursorLine);
        }
      }
    }
    catch (LoadException le)
    {
      return false;
    }

    if (!exact) {
      return true;
    }

    // Scroll up until the cursor's row is at or below the top row.
    while (this.readState.getCursorPage() < this.readState.getTopPage()) {
      pageUp(false);
    }

    return true;
  }

  /**
   * Moves back until the cursor leaves its row, then keeps moving back while it stays on that new
   * row and settles on the earliest item reached there. With no earlier item the view scrolls up
   * one row, unless that would push the cursor's row below the last fully visible row.
   */
  private boolean scrollUp()
    throws LoadException
  {
    if (this.readState.getCursorPage() <= 0)
    {
      return false;
    }
    int saveCursorPage = this.readState.getCursorPage();

    int saveCursorLine = this.readState.getCursorLine();

    while (saveCursorPage == this.readState.getCursorPage())
    {
      if (!moveBackward(false)) {
        this.readState.setCursorLine(saveCursorLine);

        if (this.readState.getTopPage() > 0) {
          this.readState.setTopPage(this.readState.getTopPage() - 1);

          if (this.readState.getCursorPage() > findPageBeforeHeight(this.readState.getTopPage())) {
            this.readState.setTopPage(this.readState.getTopPage() + 1);

            return false;
          }

          return true;
        }

        return false;
      }
    }

    int cursorPage = this.readState.getCursorPage();
    int cursorLine;
    do
    {
      cursorLine = this.readState.getCursorLine();
    }
    while ((moveBackward(false)) && (cursorPage == this.readState.getCursorPage()));

    this.readState.setCursorPage(cursorPage);

    this.readState.setCursorLine(cursorLine);

    while (this.readState.getCursorPage() < this.readState.getTopPage()) {
      pageUp(false);
    }
    return true;
  }

  /**
   * Searches downward for the top row that makes the old top the last fully visible row, so one
   * row stays on screen; it stops at row 0. Example with 20 pixel rows on a 100 pixel canvas,
   * where four rows fit fully: from top 10 it tries 10, 9 and 8 and stops at 7. exact also moves
   * the cursor to the new top and asks paint to place it.
   */
  private void pageUp(boolean exact) {
    try {
      if (0 == this.readState.getTopPage()) {
        return;
      }

      int i;
      for (i = this.readState.getTopPage(); 
        (this.readState.getTopPage() != findPageBeforeHeight(i)) && 
        (i != 0); 
        i--) {}
      this.readState.setTopPage(i);

      if (exact) {
        this.readState.setCursorPage(this.readState.getTopPage());

        this.readState.placeCursor = true;
      }

      repaint(); } catch (LoadException le) {
      return;
    }
  }

  /**
   * The last fully visible row becomes the new top, again keeping one row on screen, and nothing
   * happens when the last row is already fully shown. The loop also stops at the first top whose
   * fully visible rows reach the last row. Example: 20 rows of 20 pixels on a 100 pixel canvas,
   * from top 0 the new top is 3.
   */
  private void pageDown(boolean exact)
  {
    try
    {
      int h = findPageBeforeHeight(this.readState.getTopPage());

      if (h == this.pageCount - 1) {
        return;
      }

      int i;
      for (i = this.readState.getTopPage(); 
        (i != h) && 
        (findPageBeforeHeight(i) != this.pageCount - 1); i++) {}
      this.readState.setTopPage(i);

      if (exact) {
        this.readState.setCursorPage(this.readState.getTopPage());

        this.readState.placeCursor = true;
      }

      repaint();
    }
    catch (LoadException le)
    {
    }
  }

  /**
   * Commands that leave this screen call releaseState first so the document and back buffer are
   * dropped before the controller switches. The toggle saves the new cursor setting, rebuilds the
   * command set and repaints.
   */
  public final void commandAction(Command c, Displayable d)
  {
    if (c == this.backCommand)
    {
      releaseState();

      this.controller.executeId(UiController.CMD_ITEM_BACK);
    } else if (c == this.nextSectionCommand)
    {
      jumpToNextSection();
    } else if (c == this.prevSectionCommand)
    {
      jumpToPrevSection();
    } else if (c == this.menuCommand)
    {
      releaseState();

      this.controller.executeId(UiController.CMD_CONFIRM_BUY);
    } else if (c == this.selectCommand)
    {
      openSelection();
    }
    else if (c == this.toggleCommand)
    {
      AppState.setKeyboardEnabled(!AppState.isKeyboardEnabled());

      AppState.saveClientState();

      updateCommands();

      repaint();
    } else if (c == this.infoCommand)
    {
      releaseState();

      this.controller.executeId(UiController.CMD_TRANSLATE_HELP);
    } else if (c == this.settingsCommand)
    {
      releaseState();

      this.controller.executeId(UiController.CMD_MAIN_SETTINGS_FONTSIZE);
    }
  }

  /**
   * Collects the text of the item under the cursor and hands it to the controller as a search. It
   * skips cursorLine streams and reads the cursor stream with readStreamText, which also yields
   * its type, then appends the following same-type streams on the row. A type 4 item then
   * continues with the first stream of each following row while those are type 4. A layout error
   * abandons the action with the state untouched.
   */
  private void openSelection()
  {
    StringBuffer s = null;
    int i = this.readState.getCursorPage();

    IntValue iBlockType = new IntValue(0);

    IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * i));

    s = new StringBuffer();
    try
    {
      for (int j = 0; j < this.readState.getCursorLine(); j++) {
        measureStream(iBlockType, iBlockOffset);
      }

      readStreamText(iBlockType, iBlockOffset, s);

      int extraSteps = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + this.readState.getCursorPage()) - this.readState.getCursorLine() - 1;

      if (extraSteps > 0) {
        IntValue eBlockType = new IntValue(iBlockType.value);

        IntValue eBlockOffset = new IntValue(iBlockOffset.value);

        StringBuffer t = new StringBuffer();

        // The stream read past the run is discarded, since t is appended only while its type
        // matches.
        readStreamText(eBlockType, eBlockOffset, t);

        extraSteps--;

        while (eBlockType.value == iBlockType.value) {
          s.append(t);

          t.setLength(0);

          if (extraSteps <= 0)
            break;
          readStreamText(eBlockType, eBlockOffset, t);

          extraSteps--;
        }

      }

      while (iBlockType.value == 4) {
        // At the last row a pending type 4 is reset to 0, which also keeps the pair from being
        // reversed below.
        if (i >= this.pageCount - 1) {
          iBlockType.value = 0;

          break;
        }
        i++;

        iBlockType.value = 0;

        iBlockOffset.value = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * i);

        readStreamText(iBlockType, iBlockOffset, s);
      }

    }
    catch (LoadException le)
    {
      return;
    }

    // After this, paint only clears the screen until open runs again.
    releaseState();

    AppState.setSearchText(s.toString());

    AppState.setRequestMode(0);

    // For a type 1 item the pending pair is replaced by its reversed form before the request.
    if (iBlockType.value == 1) {
      AppState.setPendingPair(AppState.getPendingPair().reversed());
    }

    this.controller.executeId(UiController.CMD_MAIN_OK);
  }

  /**
   * Draws one glyph with its top-left at x, y and returns its advance width. The bitmap is located
   * by adding the sizes of every earlier glyph to imageDataOffset, so the cost grows with the
   * index. The clip is narrowed to the glyph box and not restored.
   */
  private int drawGlyph(int x, int y, int glyphIndex, Graphics g)
    throws LoadException
  {
    if (glyphIndex >= this.glyphCount) {
      throw new LoadException((byte)12);
    }

    int off = this.imageDataOffset;

    for (int i = 0; i < glyphIndex; i++) {
      off += ByteUtil.readIntLE(this.pageData, this.bitmapOffset + 4 * i);
    }

    int width = ByteUtil.readUnsignedByte(this.pageData, this.widthOffset + glyphIndex);
    int height = ByteUtil.readUnsignedByte(this.pageData, this.heightOffset + glyphIndex);

    g.setClip(x, y, width, height);

    // 1-bit bitmap, rows packed continuously, most significant bit first
    for (byte row = 0; row < height; row = (byte)(row + 1)) {
      for (byte col = 0; col < width; col = (byte)(col + 1)) {
        // Example: width 5, row 1, column 3 is bit 8, so byte 1 is read and shifted right by 7 to
        // take its top bit.
        int bit = width * row + col;

        int byteShift = bit / 8;

        bit = (byte)(bit % 8);

        int val = this.pageData[(off + byteShift)] >> 7 - bit & 0x1;

        // Each set bit is one pixel, drawn as a zero-length line.
        if (val == 1) {
          g.drawLine(x + col, y + row, x + col, y + row);
        }
      }
    }

    return width;
  }

  /**
   * Draws one stream starting at x.value with y as the baseline, advances x.value so the row's
   * next stream continues to the right, and leaves streamOffset on the next stream's 255 marker.
   * The first byte must be that marker; the next byte's low nibble is the block type and its high
   * nibble the palette index.
   */
  private void drawStream(IntValue x, int y, Graphics g, IntValue streamOffset)
    throws LoadException
  {
    if (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + streamOffset.value) != 255) {
      throw new LoadException((byte)12);
    }

    int p = streamOffset.value;

    p++;

    int blockType = ByteUtil.readLowNibble(this.pageData, this.streamBase + p);

    int backgroundColor = ByteUtil.readHighNibble(this.pageData, this.streamBase + p);
    p++;

    // Type 3 text is drawn white, type 5 glyphs only advance x and leave a gap, and other types
    // use the palette colour.
    if (blockType == 3) {
      g.setColor(16777215);
    } else if (blockType != 5) {
      g.setColor(palette[backgroundColor][0], palette[backgroundColor][1], palette[backgroundColor][2]);
    }

    while ((this.streamLength > p) && 
      (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p) != 255))
    {
      int add = 0;

      // Each 254 byte adds 254 and the first other byte ends the index, so 254, 254, 10 means
      // glyph 518.
      while (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p) == 254)
      {
        add += 254;
        p++;
      }

      int index = add + ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p);

      p++;

      if (blockType == 5)
      {
        x.value += glyphWidth(index);
      }
      else {
        // The glyph's top is the baseline minus its height plus its origin value.
        int d = y - ByteUtil.readUnsignedByte(this.pageData, this.heightOffset + index) + ByteUtil.readUnsignedByte(this.pageData, this.originOffset + index);

        x.value += drawGlyph(x.value, d, index, g);
      }
    }

    streamOffset.value = p;
  }

  /**
   * Parses like drawStream without drawing: stores the block type, returns the summed advance
   * widths and moves offset to the next stream. n calls from a row's start offset therefore reach
   * the row's nth stream, the pattern the cursor methods rely on.
   */
  private int measureStream(IntValue oBlockType, IntValue offset)
    throws LoadException
  {
    if (ByteUtil.readUnsignedByte(this.pageData, 
      this.streamBase + offset.value) != 255) {
      throw new LoadException((byte)12);
    }

    int p = offset.value;

    p++;

    oBlockType.value = ByteUtil.readLowNibble(this.pageData, this.streamBase + p);

    p++;

    int width = 0;

    while ((this.streamLength > p) && 
      (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p) != 255))
    {
      int add = 0;

      while (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p) == 254)
      {
        add += 254;
        p++;
      }

      int index = add + ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p);

      p++;

      width += glyphWidth(index);
    }

    offset.value = p;

    return width;
  }

  /**
   * For each glyph appends its character from the first table and, when the second table holds a
   * nonzero value, that character as well, so one glyph can yield two characters.
   */
  private void readStreamText(IntValue oBlockType, IntValue offset, StringBuffer s)
    throws LoadException
  {
    if (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + offset.value) != 255) {
      throw new LoadException((byte)12);
    }

    int p = offset.value;

    p++;

    oBlockType.value = ByteUtil.readLowNibble(this.pageData, this.streamBase + p);

    p++;

    while ((this.streamLength > p) && 
      (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p) != 255))
    {
      int add = 0;

      while (ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p) == 254)
      {
        add += 254;
        p++;
      }

      int index = add + ByteUtil.readUnsignedByte(this.pageData, this.streamBase + p);

      p++;

      s.append(
        (char)ByteUtil.readUnsignedShortLE(this.pageData, this.charTableOffset + 2 * index));

      int index2 = 
        ByteUtil.readUnsignedShortLE(this.pageData, this.charAltTableOffset + 2 * index);

      if (index2 != 0) {
        s.append((char)index2);
      }
    }

    offset.value = p;
  }

  /**
   * Draws a row with its top at h and returns its height. A row that starts a section or whose
   * first stream is type 3 is filled blue, others white; the section scan stops at the first entry
   * past the row, which relies on ascending entries. All streams share one running x and a
   * baseline pageMargin pixels above the row's bottom: a 20 pixel row at h 40 with margin 4 puts
   * it at 56.
   */
  private int drawItem(int h, int page, Graphics g)
    throws LoadException
  {
    if (page >= this.pageCount) {
      throw new LoadException((byte)12);
    }

    boolean isSelected = false;

    for (int i = 0; i < this.sectionCount; i++)
    {
      int sectionPage = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * i);

      if (page == sectionPage) {
        isSelected = true;

        break;
      }

      if (sectionPage > page) {
        break;
      }
    }

    if (!isSelected) {
      IntValue iBlockType = new IntValue(0);

      IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * page));

      measureStream(iBlockType, iBlockOffset);

      if (iBlockType.value == 3) {
        isSelected = true;
      }
    }

    int pageHeight = ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + page);

    int pageMargin = ByteUtil.readUnsignedByte(this.pageData, this.pageMarginOffset + page);

    int lineCount = 
      ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + page);

    if (isSelected) {
      g.setColor(255);
    }
    else {
      g.setColor(16777215);
    }

    g.setClip(0, h, this.canvasWidth, pageHeight);

    g.fillRect(0, h, this.canvasWidth, pageHeight);

    IntValue offset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * page));

    IntValue x = new IntValue(0);

    for (int i = 0; i < lineCount; i++)
    {
      drawStream(x, h + pageHeight - pageMargin, g, offset);
    }

    return pageHeight;
  }

  /**
   * Draws a gray track, a blue marker for each section and a black outline thumb, all scaled by
   * canvasHeight over totalHeight. Nothing is drawn when the whole document fits on screen.
   */
  private void drawScrollBar(Graphics g) throws LoadException
  {
    if (findPageBeforeHeight(0) == this.pageCount - 1)
    {
      return;
    }

    g.setClip(this.canvasWidth - this.scrollBarWidth, 0, this.scrollBarWidth, 
      this.canvasHeight);

    g.setColor(13421772);

    g.fillRect(this.canvasWidth - this.scrollBarWidth, 0, this.scrollBarWidth, 
      this.canvasHeight);

    if (this.sectionCount == 0)
    {
      return;
    }

    // h sums the rows above the top row for the thumb, h_ the rows before the current one for
    // markers; cnt counts markers drawn and sectionPage is the next section row expected.
    int h = 0;

    int h_ = 0;

    int cnt = 0;

    int sectionPage = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset);

    for (int page = 0; page < this.pageCount; page++) {
      int pageHeight = ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + page);

      if (page == sectionPage) {
        int markerY = this.canvasHeight * h_ / this.totalHeight;

        int markerHeight = pageHeight;

        // A marker also covers following rows whose first stream is type 3, so a highlighted block
        // shows at full length; the last row is never included.
        for (int n = page + 1; n < this.pageCount - 1; n++)
        {
          IntValue iBlockType = new IntValue(0);

          IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * n));

          measureStream(iBlockType, iBlockOffset);

          if (iBlockType.value != 3) {
            break;
          }
          markerHeight += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + n);
        }

        markerHeight = Math.max(markerHeight * this.canvasHeight / this.totalHeight, 1);

        g.setColor(255);

        g.fillRect(this.canvasWidth - this.scrollBarWidth, markerY, this.scrollBarWidth, 
          markerHeight);

        cnt++;

        if (cnt != this.sectionCount)
        {
          sectionPage = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * cnt);
        }
      }

      // Once every section is drawn, the loop stops at the first row at or below the top, since h
      // is then complete.
      if (page < this.readState.getTopPage())
      {
        h += pageHeight;
      }
      else if (cnt == this.sectionCount)
      {
        break;
      }
      h_ += pageHeight;
    }

    // Example: 400 pixels of rows above the top, 800 in total and a 200 pixel canvas put the thumb
    // at y 100.
    h = this.canvasHeight * h / this.totalHeight;

    g.setColor(0);

    g.drawRect(this.canvasWidth - this.scrollBarWidth, h, this.scrollBarWidth - 1, 
      this.scrollThumbHeight - 1);
  }

  /**
   * Frames the item under the cursor with a dotted blue rectangle drawn straight onto g and
   * records each framed row in framedPages so a later cursor-only repaint can erase it. Nothing is
   * drawn when the cursor's row is not fully visible or its stream is not selectable; a cursor
   * past the document throws.
   */
  private void drawSelection(Graphics g)
    throws LoadException
  {
    if (!AppState.isKeyboardEnabled()) {
      return;
    }

    int page = this.readState.getCursorPage();

    if (page >= this.pageCount) {
      throw new LoadException((byte)12);
    }

    int lineCount = ByteUtil.readUnsignedByte(this.pageData, this.pageLineCountOffset + page);

    if (this.readState.getCursorLine() >= lineCount) {
      throw new LoadException((byte)12);
    }

    if (page > findPageBeforeHeight(this.readState.getTopPage()))
      return;
    if (page < this.readState.getTopPage()) {
      return;
    }

    int h_ = 0;

    // The frame's y is the sum of row heights from the top row to the cursor row, its x the summed
    // widths of the streams before the cursor on that row.
    for (int i = this.readState.getTopPage(); i < page; i++) {
      h_ += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + i);
    }

    int pageHeight = ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + page);

    int w_ = 0;

    IntValue iBlockType = new IntValue(0);

    IntValue iBlockOffset = new IntValue(ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * page));

    for (int i = 0; i < this.readState.getCursorLine(); i++) {
      w_ += measureStream(iBlockType, iBlockOffset);
    }

    int streamWidth = measureStream(iBlockType, iBlockOffset);

    if ((iBlockType.value != 0) && (iBlockType.value != 1) && (iBlockType.value != 4))
    {
      return;
    }

    // As in moveForward, following streams of the same type on the row widen the frame to cover
    // the whole run.
    int extraSteps = lineCount - this.readState.getCursorLine() - 1;

    if (extraSteps > 0) {
      IntValue eBlockType = new IntValue(iBlockType.value);

      IntValue eBlockOffset = new IntValue(iBlockOffset.value);

      int extraWidth = measureStream(eBlockType, eBlockOffset);

      extraSteps--;

      while (eBlockType.value == iBlockType.value) {
        streamWidth += extraWidth;

        if (extraSteps <= 0)
          break;
        extraWidth = measureStream(eBlockType, eBlockOffset);

        extraSteps--;
      }
    }

    g.setClip(w_, h_, streamWidth, pageHeight);

    g.setStrokeStyle(Graphics.DOTTED);

    g.setColor(255);

    g.drawRect(w_, h_, streamWidth - 1, pageHeight - 1);

    this.readState.framedPages.addElement(new Integer(page));

    if (iBlockType.value != 4) {
      g.setStrokeStyle(Graphics.SOLID);

      return;
    }

    // A type 4 item continues at the left edge of following rows: the first stream of each such
    // row is framed while rows remain on screen, and the loop ends after the first one that is not
    // type 4.
    while (iBlockType.value == 4) {
      if (page >= this.pageCount - 1) {
        break;
      }
      page++;

      if (page > findLastFittingPage(this.readState.getTopPage())) {
        break;
      }
      h_ = 0;

      for (int j = this.readState.getTopPage(); j < page; j++) {
        h_ += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + j);
      }

      pageHeight = ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + page);

      iBlockOffset.value = ByteUtil.readIntLE(this.pageData, this.pageStreamOffset + 4 * page);

      iBlockType.value = 0;

      w_ = measureStream(iBlockType, iBlockOffset);

      g.setClip(0, h_, w_ + 1, pageHeight + 1);

      g.drawRect(0, h_, w_, pageHeight);

      this.readState.framedPages.addElement(new Integer(page));
    }

    // Back to solid so later drawing with this Graphics is not dotted.
    g.setStrokeStyle(Graphics.SOLID);
  }

  /**
   * Returns the last row at least partly on screen with pageLo at the top: heights are added until
   * the sum reaches canvasHeight, keeping the row that crossed it, or until the last row. With 20
   * pixel rows on a 100 pixel canvas, from 0 it returns 4.
   */
  private int findLastFittingPage(int pageLo) throws LoadException {
    if (pageLo >= this.pageCount) {
      throw new LoadException((byte)12);
    }

    int result = pageLo;

    int h = 0;

    for (; ((h += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + result)) < this.canvasHeight) && 
      (result != this.pageCount - 1); result++) {}

    return result;
  }

  /**
   * Returns the last row that ends above the bottom edge with pageLo at the top: the row whose
   * height makes the sum reach canvasHeight is excluded unless it is pageLo itself. With 20 pixel
   * rows on a 100 pixel canvas, from 0 it returns 3.
   */
  private int findPageBeforeHeight(int pageLo) throws LoadException {
    if (pageLo >= this.pageCount) {
      throw new LoadException((byte)12);
    }

    int result = pageLo;

    int h = 0;

    while (true)
    {
      if ((h += ByteUtil.readUnsignedByte(this.pageData, this.pageHeightOffset + result)) >= this.canvasHeight) {
        if (result > pageLo) {
          result--;
        }
        return result;
      }
      if (result == this.pageCount - 1) {
        break;
      }
      result++;
    }

    return result;
  }

  /**
   * Rejects indices outside the glyph tables before reading the width byte.
   */
  private int glyphWidth(int glyphIndex) throws LoadException
  {
    if (glyphIndex >= this.glyphCount) {
      throw new LoadException((byte)12);
    }

    return ByteUtil.readUnsignedByte(this.pageData, this.widthOffset + glyphIndex);
  }

  /**
   * Moves to the first section starting below the top row, wrapping to the first section when none
   * does. Example: sections at 0, 30 and 80 take top 40 to 80 and top 90 to 0. The cursor goes to
   * the new top and paint places it.
   */
  private void jumpToNextSection()
  {
    if (this.sectionCount == 0) {
      return;
    }

    int proposed = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset);

    for (int i = 0; i < this.sectionCount; i++) {
      if (this.readState.getTopPage() < ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * i))
      {
        proposed = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * i);

        break;
      }
    }

    if (proposed != this.readState.getTopPage()) {
      this.readState.setTopPage(proposed);

      this.readState.setCursorPage(proposed);

      this.readState.setCursorLine(0);

      this.readState.placeCursor = true;

      repaint();
    }
  }

  /**
   * Moves to the last section starting above the top row, wrapping to the last section when none
   * does. Example: with sections at 0, 30 and 80, top 30 goes to 0 and top 0 to 80.
   */
  private void jumpToPrevSection()
  {
    if (this.sectionCount == 0) {
      return;
    }

    int proposed = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * (this.sectionCount - 1));

    for (int i = this.sectionCount - 1; i >= 0; i--) {
      if (this.readState.getTopPage() > ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * i))
      {
        proposed = ByteUtil.readUnsignedShortLE(this.pageData, this.sectionTableOffset + 2 * i);

        break;
      }
    }

    if (proposed != this.readState.getTopPage()) {
      this.readState.setTopPage(proposed);

      this.readState.setCursorPage(proposed);

      this.readState.setCursorLine(0);

      this.readState.placeCursor = true;

      repaint();
    }
  }

  /**
   * Drops the document, the shared back buffer and the view state so they can be collected;
   * afterwards paint only clears the screen, and the other methods, which read pageData and
   * readState, must not run until open parses again.
   */
  private void releaseState()
  {
    backBuffer = null;

    this.pageData = null;

    this.readState = null;
  }
}
