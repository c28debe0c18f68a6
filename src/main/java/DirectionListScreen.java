/*
 * Lists the info articles that apply to the current service and language pair, with a fixed about
 * row on top. loadDirections decodes the articles from the type-10 response chunk into AppState.
 * show filters them into list rows and records in indexMap which article each row stands for.
 * handleCommand either builds the about message into AppState's message queue or picks an article
 * and sets request mode 5, so show must run before a selection for indexMap to match the rows.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class DirectionListScreen
   implements UiNode
{

    protected UiController controller;
    protected List list;
    // Maps list rows to info article indexes; row 0 is the "about" entry.
    protected int indexMap[];

    public DirectionListScreen(UiController uicontroller)
    {
        controller = uicontroller;
        list = new List(LocalizedStrings.translate("shdd.info"), List.IMPLICIT);
        list.setCommandListener(uicontroller);
    }

    public final void addCommand(Command command)
    {
        list.addCommand(command);
    }

    public final void show()
    {
        // The same List object is reused on every show, so it is emptied first or rows from an
        // earlier call would stay.
        for(; list.size() > 0; list.delete(0));
        list.append(LocalizedStrings.translate("shdd.about"), null);
        DirectionInfo adirectioninfo[];
        if((adirectioninfo = AppState.getInfoArticles()) == null)
        {
            controller.getDisplay().setCurrent(list);
            return;
        } else
        {
            // One slot per article plus the about row, though only the first i slots get filled.
            // For example, with three articles of which only indexes 0 and 2 match, row 1 maps to
            // 0 and row 2 maps to 2.
            indexMap = new int[adirectioninfo.length + 1];
            int i = 1;
            int j = AppState.getDictionaryInfo().index;
            LangPair langpair = AppState.getLangPair();
            // An article is listed only when its id equals the index of the chosen service and its
            // language pair matches the active one.
            for(int k = 0; k < adirectioninfo.length; k++)
                if(j == adirectioninfo[k].id && langpair.matches(adirectioninfo[k].key))
                {
                    list.append(adirectioninfo[k].name, null);
                    indexMap[i] = k;
                    i++;
                }

            controller.getDisplay().setCurrent(list);
            return;
        }
    }

    public final boolean handleCommand(int i)
    {
        if(i == UiController.CMD_SELECT)
        {
            int j;
            // Row 0 is the about row: it runs the about command instead of opening an article, and
            // false ends handling of this select.
            if((j = list.getSelectedIndex()) == 0)
            {
                controller.executeId(UiController.CMD_DIRECTIONS_MESSAGE);
                return false;
            } else
            {
                // Other rows go through indexMap to the article array, since filtered row numbers
                // and array positions differ.
                AppState.setCurrentInfoArticle(AppState.getInfoArticles()[indexMap[j]]);
                AppState.setRequestMode(5);
            }
        }
        if(i == UiController.CMD_DIRECTIONS_MESSAGE)
        {
            String s;
            String as[];
            // Paid services get a third text line and a third argument, the service title; the
            // demo text takes only the version and the language pair.
            if(AppState.getDictionaryInfo().flag)
            {
                s = (new StringBuffer()).append(LocalizedStrings.translate("shdd.about_text")).append("\n").append(LocalizedStrings.translate("shdd.about.activeDirection")).append("\n").append(LocalizedStrings.translate("shdd.about.service.payed")).toString();
                as = (new String[] {
                    AppState.getAppVersion(), AppState.getLangPair().plainForm(), AppState.getDictionaryInfo().title
                });
            } else
            {
                s = (new StringBuffer()).append(LocalizedStrings.translate("shdd.about_text")).append("\n").append(LocalizedStrings.translate("shdd.about.activeDirection")).append("\n").append(LocalizedStrings.translate("shdd.about.service.demo")).toString();
                as = (new String[] {
                    AppState.getAppVersion(), AppState.getLangPair().plainForm()
                });
            }
            String as1[] = {
                UiController.formatMessage(s, as)
            };
            // Type 0 makes the message screen title this message as info.
            byte abyte0[] = {
                0
            };
            AppState.setMessages(as1);
            AppState.setMessageTypes(abyte0);
        }
        return true;
    }

    public static void loadDirections()
        throws LoadException
    {
        ResponseChunk aresponsechunk[] = AppState.getResponseChunks();
        ResponseChunk responsechunk = null;
        for(int i = 0; i < aresponsechunk.length; i++)
        {
            if(aresponsechunk[i].type != 10)
                continue;
            responsechunk = aresponsechunk[i];
            break;
        }

        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(responsechunk.data, 0, responsechunk.data.length);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        try
        {
            int j = ByteUtil.readIntLE(datainputstream);
            // Each entry needs at least 16 bytes (4 for the id, 2 for each of the two length
            // fields, 8 for the key), so a count above the remaining bytes divided by 16, or a
            // negative one, gives error code 6.
            if(j < 0 || j > bytearrayinputstream.available() / 16)
                throw new LoadException((byte)6);
            DirectionInfo adirectioninfo[] = new DirectionInfo[j];
            for(int k = 0; k < j; k++)
            {
                adirectioninfo[k] = new DirectionInfo();
                adirectioninfo[k].id = ByteUtil.readIntLE(datainputstream);
                // The length counts bytes of UTF-16LE data, so a value of 10 reads five
                // characters.
                int i1 = ByteUtil.readShortLE(datainputstream);
                adirectioninfo[k].name = ByteUtil.readUtf16String(datainputstream, i1);
                int j1 = ByteUtil.readShortLE(datainputstream);
                adirectioninfo[k].articleId = ByteUtil.readUtf16String(datainputstream, j1);
                // The key is read as eight one-byte characters.
                adirectioninfo[k].key = new LangPair(ByteUtil.readByteString(datainputstream, 8));
            }

            AppState.setInfoArticles(adirectioninfo);
        }
        finally
        {
            // The streams are closed whether the entries load or the count check throws.
            try
            {
                datainputstream.close();
                bytearrayinputstream.close();
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
            }
        }
    }
}
