/*
 * Shows a queue of server messages one form at a time and turns link tags in their text into
 * selectable items. loadMessages fills AppState's message texts and types from the type-3 response
 * chunks and resets the index. buildForm takes the message at the current index and advances it,
 * and handleCommand keeps building forms on OK until the queue is used up. appendText keeps each
 * link's URL at the same position in linkUrls as its item in linkItems, which commandAction relies
 * on to open the right URL.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public class MessageScreen
   implements UiNode, ItemCommandListener
{

    protected final UiController controller;
    protected final Vector commands;
    private Vector linkItems;
    protected Vector linkUrls;

    public MessageScreen(UiController uicontroller)
    {
        controller = uicontroller;
        commands = new Vector(2);
        linkItems = new Vector(2);
        linkUrls = new Vector(2);
    }

    public final void addCommand(Command command)
    {
        commands.addElement(command);
    }

    public void show()
    {
        Form form = buildForm();
        java.util.Enumeration e;
        // Commands added through addCommand are put on each newly built form, since every message
        // gets its own Form.
        for(e = commands.elements(); e.hasMoreElements(); form.addCommand((Command)e.nextElement()));
        form.setCommandListener(controller);
        controller.getDisplay().setCurrent(form);
    }

    protected final Form buildForm()
    {
        byte byte0 = 0;
        int i = AppState.getMessageIndex();
        String s = "";
        String as[];
        byte abyte0[];
        // With no messages stored the form shows empty text, and the type stays 0 so the title is
        // the info one.
        if((as = AppState.getMessages()) != null && (abyte0 = AppState.getMessageTypes()) != null)
        {
            s = as[i];
            byte0 = abyte0[i];
        }
        // The index moves past the shown message here, so handleCommand compares the next index
        // with the count.
        AppState.setMessageIndex(i + 1);
        String s1;
        switch(byte0)
        {
        default:
            s1 = "";
            break;

        case 0:
            s1 = LocalizedStrings.translate("shdd.info");
            break;

        case 1:
            s1 = LocalizedStrings.translate("shdd.warning");
            break;

        case 2:
            s1 = LocalizedStrings.translate("shdd.error");
            break;
        }
        Form form = new Form(s1);
        appendText(form, s);
        return form;
    }

    public final boolean handleCommand(int i)
    {
        // With two messages, show displays message 0 and sets the index to 1; OK shows message 1
        // and sets it to 2; the next OK finds 2 not below 2, resets the index to 0 and returns
        // true so the controller moves on.
        if(i == UiController.CMD_CONFIRM_OK && AppState.getMessageIndex() < AppState.getMessageTypes().length)
        {
            Form form = buildForm();
            java.util.Enumeration e;
            for(e = commands.elements(); e.hasMoreElements(); form.addCommand((Command)e.nextElement()));
            form.setCommandListener(controller);
            controller.getDisplay().setCurrent(form);
            return false;
        } else
        {
            AppState.setMessageIndex(0);
            return true;
        }
    }

    public static void loadMessages()
    {
        ResponseChunk aresponsechunk[] = AppState.getResponseChunks();
        int i = 0;
        int j;
        // Two passes: the first counts type-3 chunks to size the arrays, the second fills them in
        // chunk order.
        for(j = 0; j < aresponsechunk.length; j++)
            if(aresponsechunk[j].type == 3)
                i++;

        byte abyte0[] = new byte[i];
        String as[] = new String[i];
        int k = 0;
        for(j = 0; j < aresponsechunk.length; j++)
            if(aresponsechunk[j].type == 3)
            {
                ResponseChunk responsechunk;
                // The first data byte is the message type (0 info, 1 warning, 2 error) and the
                // rest is UTF-16LE text, so a five-byte chunk gives a two-character message.
                abyte0[k] = (responsechunk = aresponsechunk[j]).data[0];
                as[k] = ByteUtil.readUtf16String(responsechunk.data, 1, responsechunk.data.length - 1);
                k++;
            }

        AppState.setMessageTypes(abyte0);
        AppState.setMessages(as);
        AppState.setMessageIndex(0);
    }

    private void appendText(Form form, String s)
    {
        // The link lists are cleared for each form, so only links of the form being built can be
        // opened.
        linkItems.removeAllElements();
        linkUrls.removeAllElements();
        for(s = unescapeNewlines(s); s.length() > 0;)
        {
            int i = s.indexOf("[url=");
            int j = s.indexOf("[sms=");
            // When both tags occur the earlier one is handled first; when neither occurs the rest
            // becomes one plain item and parsing ends. For example, "a[url=x]b[/url]c" yields the
            // text a, a link b that opens x, then the text c.
            if(i < 0 || j < 0)
            {
                if(i >= 0)
                    s = appendLink(s, form);
                else
                if(j >= 0)
                    s = appendSms(s, form);
                else
                {
                    Item item1 = new StringItem(null, s);
                    form.append(item1);
                    return;
                }
            } else
            if(i < j)
                s = appendLink(s, form);
            else
                s = appendSms(s, form);
        }

    }

    private String appendLink(String s, Form form)
    {
        int i;
        if(-1 == (i = s.indexOf("[url=")))
            return s;
        Item item1 = new StringItem(null, s.substring(0, i));
        form.append(item1);
        // 5 is the length of "[url=", and 6 further down is the length of "[/url]".
        s = s.substring(i + 5);
        i = s.indexOf("]");
        linkUrls.addElement(s.substring(0, i));
        s = s.substring(i + 1);
        i = s.indexOf("[/url]");
        String s1 = s.substring(0, i);
        Item item;
        // Appearance mode 1 is Item.HYPERLINK; the item's default command is the go command, which
        // commandAction handles.
        linkItems.addElement(item = new StringItem(null, s1, 1));
        item.setDefaultCommand(controller.getNode(UiController.CMD_GO).getCommand());
        item.setItemCommandListener(this);
        form.append(item);
        s = s.substring(i + 6);
        return s;
    }

    // The SMS tag is parsed and skipped; only the text before it is shown.
    private static String appendSms(String s, Form form)
    {
        int i;
        if(-1 == (i = s.indexOf("[sms=")))
            return s;
        Item item = new StringItem(null, s.substring(0, i));
        form.append(item);
        // The value inside the tag and the text before the closing tag are read past and not
        // shown.
        s = s.substring(i + 5);
        i = s.indexOf("]");
        String s1 = s.substring(0, i);
        s = s.substring(i + 1);
        i = s.indexOf("[/sms]");
        String s2 = s.substring(0, i);
        s = s.substring(i + 6);
        return s;
    }

    private static String unescapeNewlines(String s)
    {
        if(-1 == s.indexOf("\\n"))
            return s;
        StringBuffer stringbuffer = new StringBuffer(s);
        // Each backslash followed by n becomes one newline; the loop bound is re-read each pass
        // because every replacement shortens the buffer by one.
        for(int j = 0; j < stringbuffer.length() - 1; j++)
            if(stringbuffer.charAt(j) == '\\' && stringbuffer.charAt(j + 1) == 'n')
            {
                stringbuffer.setCharAt(j, '\n');
                stringbuffer.deleteCharAt(j + 1);
            }

        return stringbuffer.toString();
    }

    public void commandAction(Command command, Item item)
    {
        if(command == controller.getNode(UiController.CMD_GO).getCommand())
        {
            String s = null;
            // The item is matched by reference, and its position picks the URL from the parallel
            // linkUrls vector.
            for(int i = 0; i < linkItems.size(); i++)
                if(item == linkItems.elementAt(i))
                {
                    s = (String)linkUrls.elementAt(i);
                    break;
                }

            if(s == null)
                return;
            try
            {
                controller.openUrl(s);
            }
            catch(ConnectionNotFoundException connectionnotfoundexception)
            {
                // If no connection can be opened, an error alert is shown over the current screen
                // and the application stays open; on success the controller exits.
                Alert alert = new Alert(LocalizedStrings.translate("shdd.error"), LocalizedStrings.translate("shdd.error.failed_to_connect"), null, AlertType.ERROR);
                Display display = controller.getDisplay();
                display.setCurrent(alert, display.getCurrent());
                return;
            }
            controller.goExit();
            return;
        }
    }
}
