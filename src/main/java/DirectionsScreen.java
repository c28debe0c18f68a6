/*
 * Presents a word list parsed from a response chunk and turns a choice into a new search request.
 * The static loadDirections parses the chunk into a caption and a word array and stores both in
 * AppState; show then reads them back, titles and refills the list, and keeps the array so
 * handleCommand can map the selected row to its word.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class DirectionsScreen implements UiNode {
    private final List list;
    private String[] items;
    private final UiController controller;

    public void addCommand(Command command) {
        list.addCommand(command);
    }

    public void show() {
        list.setTitle(AppState.getCurrentWord());
        items = AppState.getWordList();
        while (list.size() > 0) list.delete(0);
        for (int i = 0; i < items.length; i++)
            list.append(items[i], null);
        controller.getDisplay().setCurrent(list);
    }

    /**
     * @return true to continue
     */
    public boolean handleCommand(int cmd) {
        switch (cmd) {
        // Cancel clears the stored caption and words and still returns true, so the controller
        // follows this screen's cancel rib.
        case UiController.CMD_ITEM_CANCEL:
            AppState.setCurrentWord(null);
            AppState.setWordList(null);
            break;
        case UiController.CMD_SELECT:
            AppState.setSearchText(items[list.getSelectedIndex()]);
            AppState.setRequestMode(3);
            return true;
        }
        return true;
    }

    public DirectionsScreen(final UiController controller) {
        this.controller = controller;
        list = new List(LocalizedStrings.translate("shdd.directions"), Choice.IMPLICIT);
        list.setCommandListener(controller);
    }

    public static void loadDirections() throws LoadException {
        ResponseChunk[] ardc =  AppState.getResponseChunks();
        ResponseChunk rdc = null;
        for (int i = 0; i < ardc.length; i++) {
            // the chunk of type 5 holds the word list
            if (ardc[i].type == 5) {
                rdc = ardc[i];
                break;
            }
        }
        if (null == rdc) {
            throw new LoadException((byte) 12);
        }

        ByteArrayInputStream bais = null;
        DataInputStream input = null;
        String[] items = null;
        String caption = null;
        try {
            // Chunk layout: a little-endian short length, the UTF-16 caption, a signed byte item
            // count, then length-prefixed UTF-16 items until no bytes remain.
            input = new DataInputStream(bais = new ByteArrayInputStream(rdc.data));
            int readLength = ByteUtil.readShortLE(input);
            caption = ByteUtil.readUtf16String(input, readLength);
            items = new String[input.readByte()];
            int count = 0;

            while (bais.available() > 0) {
                readLength = ByteUtil.readShortLE(input);
                items[count++] = ByteUtil.readUtf16String(input, readLength);
            }
        } catch (Exception e) {
            throw new LoadException((byte) 12);
        }
        finally {
            try {
                if (input != null)
                    input.close();
                if (bais != null)
                    bais.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after a full parse, so a failed load leaves the previous caption and words
        // in AppState.
        AppState.setCurrentWord(caption);
        AppState.setWordList(items);
    }
}
