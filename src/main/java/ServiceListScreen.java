/*
 * Lists the available services and lets the user choose the active one. loadServices decodes the
 * service records from the type-9 response chunk into AppState and re-points the chosen service to
 * the matching new record. show orders the records into list rows and keeps the row-to-record map
 * in indexMap; handleCommand stores the record of the selected row and saves client state.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public class ServiceListScreen implements UiNode {

  protected UiController controller;

  protected List list;

  protected int indexMap[];

  public ServiceListScreen(UiController controller) {
    this.controller = controller;
    this.list = new List(LocalizedStrings.translate("shdd.services"),
        List.IMPLICIT);
    this.list.setCommandListener(controller);
  }

  public final void addCommand(Command command) {
    list.addCommand(command);
  }

  public final void show() {
    while (list.size() > 0) {
      list.delete(0);
    }
    // -1 stands for no chosen service, so no row gets preselected unless a record has index -1.
    int i = -1;
    if (null != AppState.getDictionaryInfo()) {
      i = AppState.getDictionaryInfo().index;
    }
    WordRecord adictionaryinfo[];
    if ((adictionaryinfo = AppState.getDictionaryList()) == null) {
      // Without a loaded service list the cancel command runs instead.
      controller.executeId(UiController.CMD_ITEM_CANCEL);
      return;
    }
    indexMap = new int[adictionaryinfo.length];
    int j = 0;
    int k;
    // Flagged records come first with a "$ " prefix, then the unflagged ones. With flags false,
    // true, false the rows are record 1, record 0, record 2 and indexMap is {1, 0, 2}.
    for (k = 0; k < adictionaryinfo.length; k++) {
      if (!adictionaryinfo[k].flag) {
        continue;
      }
      list.append(
          (new StringBuffer()).append("$").append(" ").append(
              adictionaryinfo[k].subtitle).toString(), null);
      indexMap[j] = k;
      // The row of the chosen service is preselected.
      if (i == adictionaryinfo[k].index) {
        list.setSelectedIndex(j, true);
      }
      j++;
    }

    for (k = 0; k < adictionaryinfo.length; k++) {
      if (adictionaryinfo[k].flag) {
        continue;
      }
      list.append(adictionaryinfo[k].subtitle, null);
      indexMap[j] = k;
      if (i == adictionaryinfo[k].index) {
        list.setSelectedIndex(j, true);
      }
      j++;
    }

    controller.getDisplay().setCurrent(list);
  }

  public boolean handleCommand(int command) {
    if (command == UiController.CMD_SELECT) {
      // The selected row goes through indexMap back to its record.
      AppState.setDictionaryInfo(
          (AppState.getDictionaryList())[indexMap[list.getSelectedIndex()]]);
      AppState.saveClientState();
    }
    return true;
  }

  public static void loadServices() throws LoadException {
    ResponseChunk chunks[] = AppState.getResponseChunks();
    ResponseChunk chunk = null;
    for (int i = 0; i < chunks.length; i++) {
      if (chunks[i].type != 9) {
        continue;
      }
      chunk = chunks[i];
      break;
    }

    ByteArrayInputStream baos = new ByteArrayInputStream(chunk.data, 0,
        chunk.data.length);
    DataInputStream bais = new DataInputStream(baos);
    try {
      int dictCount = ByteUtil.readIntLE(bais);
      // A record needs at least 17 bytes: 4 for the index, 1 for the flag, 2 for each of four
      // string lengths and 4 for the child count, so a count above the remaining bytes divided by
      // 17, or a negative one, gives error code 6.
      if (dictCount < 0 || dictCount > baos.available() / 17) {
        throw new LoadException((byte) 6);
      }
      WordRecord wordrecords[] = new WordRecord[dictCount];
      for (int i = 0; i < dictCount; i++) {
        wordrecords[i] = new WordRecord();
        wordrecords[i].index = ByteUtil.readIntLE(bais);
        wordrecords[i].flag = bais.readBoolean();
        int L = ByteUtil.readShortLE(bais);
        wordrecords[i].subtitle = ByteUtil.readUtf16String(bais, L);
        L = ByteUtil.readShortLE(bais);
        wordrecords[i].body = ByteUtil.readUtf16String(bais, L);
        L = ByteUtil.readShortLE(bais);
        wordrecords[i].title = ByteUtil.readUtf16String(bais, L);
        L = ByteUtil.readShortLE(bais);
        wordrecords[i].footer = ByteUtil.readUtf16String(bais, L);
        L = ByteUtil.readIntLE(bais);
        // Each child language pair takes 8 bytes, which bounds the child count the same way.
        if (L < 0 || L > baos.available() / 8) {
          throw new LoadException((byte) 6);
        }
        wordrecords[i].children = new LangPair[L];
        for (int j = 0; j < L; j++) {
          wordrecords[i].children[j] =
              new LangPair(ByteUtil.readByteString(bais, 8));
        }

      }

      AppState.setDictionaryList(wordrecords);
      WordRecord dictionaryinfo;
      // The chosen service is replaced by the new record with the same index so it refers to the
      // fresh data; if none matches, the old record stays.
      if ((dictionaryinfo = AppState.getDictionaryInfo()) != null) {
        for (int i = 0; i < wordrecords.length; i++) {
          if (dictionaryinfo.index == wordrecords[i].index) {
            AppState.setDictionaryInfo(wordrecords[i]);
            break;
          }
        }

      }
    } catch (IOException ioe) {
      // An I/O error, such as readBoolean reaching the end of the data, also becomes error code 6.
      throw new LoadException((byte) 6);
    } finally {
      try {
        bais.close();
        baos.close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
  }
}
