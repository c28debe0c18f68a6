/*
 * Drives a graph of screens: numbered command nodes go into a table, screens are created, and ribs
 * link a source screen plus command node to a target screen. A command arrives either from LCDUI
 * through commandAction, which maps the Command object back to its node, or by number through
 * executeId. executeNode asks the current screen's handleCommand whether to move, takes the first
 * matching rib and enters its target, falling back to main when none matches. Nodes that carry a
 * Command are added to the screens their ribs leave from; nodes without one can be fired only by
 * number.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Central class of the program. It controls transitions between screens,
 * builds the screen graph and gives access to the wait form and commands.
 */
final class UiController implements CommandListener {
    /**
     * Taken from the midlet in the constructor and handed out by getDisplay; screens call
     * setCurrent on it themselves.
     */
    private final Display display;
    private final SlovoEd midlet;
    /**
     * Rib objects in insertion order; findRibTarget scans from the start, so an earlier rib wins
     * over a later one with the same source and command.
     */
    private final Vector ribs;
    /**
     * Maps an Integer command index to its IndexedCommand; getNode looks up by key, while findNode
     * scans the values for a matching LCDUI Command.
     */
    private final Hashtable commands;
    /**
     * Screen whose ribs resolve the next command; only buildUi and enter change it, so putting the
     * wait form on the display leaves it unchanged.
     */
    private UiNode current;
    /**
     * Target of goStart, chosen in buildUi from AppState.isStateDefault.
     */
    private UiNode start;

    // screens
    private UiNode main;
    /**
     * ExitScreen entered by goExit and by the exit ribs of main and startScreen.
     */
    private UiNode exitNode;
    /**
     * Built in buildUi together with progress and status; other code reaches all three through the
     * synchronized getters below.
     */
    private Form waitForm;
    private Gauge progress;
    private StringItem status;

    /**
     * Clears the rib list and command table first, so a repeated call rebuilds the graph instead
     * of appending to stale entries. The steps run in a fixed order: command nodes, then screens,
     * then ribs, which need both, then the wait form and fireRibs, which attaches menu Commands
     * once every rib is known. Screens are new objects on each call, and labels are translated at
     * the time of the call.
     */
    public void buildUi() {
        ribs.removeAllElements();
        commands.clear();

        // addCommandNode creates a visible LCDUI Command with the translated label, type and
        // priority; addNode, as used for the directions message, creates an internal node with no
        // Command.
        final IndexedCommand okCommand = addCommandNode(CMD_CONFIRM_OK, LocalizedStrings.translate("shdd.ok"), Command.OK, 1);
        final IndexedCommand directionsMessageCommand = addNode(CMD_DIRECTIONS_MESSAGE);
        final IndexedCommand infoCommand = addCommandNode(CMD_MAIN_INFO, LocalizedStrings.translate("shdd.info"), Command.HELP, 7);
        final IndexedCommand historyCommand = addCommandNode(CMD_MAIN_HISTORY, LocalizedStrings.translate("shdd.history"), Command.SCREEN, 4);
        final IndexedCommand translateCommand = addCommandNode(CMD_MAIN_OK, LocalizedStrings.translate("shdd.translate"), Command.OK, 1);
        final IndexedCommand fuzzyFindCommand = addCommandNode(CMD_MAIN_SEARCH_FUZZYFIND, LocalizedStrings.translate("shdd.search.fuzzy_find"), Command.SCREEN, 2);
        final IndexedCommand morfFindCommand = addCommandNode(CMD_MAIN_SEARCH_MORFFIND, LocalizedStrings.translate("shdd.search.morf_find"), Command.SCREEN, 3);
        final IndexedCommand directionsCommand = addCommandNode(CMD_MAIN_DIRECTIONS, LocalizedStrings.translate("shdd.directions"), Command.SCREEN, 5);
        final IndexedCommand servicesCommand = addCommandNode(CMD_MAIN_SERVICES, LocalizedStrings.translate("shdd.services"), Command.SCREEN, 6);
        final IndexedCommand registerCommand = addCommandNode(CMD_MAIN_REGISTER, LocalizedStrings.translate("shdd.registration"), Command.SCREEN, 7);
        final IndexedCommand exitCommand = addCommandNode(CMD_MAIN_EXIT, LocalizedStrings.translate("shdd.exit"), Command.EXIT, 10);
        final IndexedCommand stopCommand = addCommandNode(CMD_TRANSLATE_STOP, LocalizedStrings.translate("shdd.stop"), Command.STOP, 1);
        addCommandNode(CMD_TRANSLATE_NEXT, LocalizedStrings.translate("shdd.next"), Command.SCREEN, 1);
        addCommandNode(CMD_TRANSLATE_PREV, LocalizedStrings.translate("shdd.previous"), Command.SCREEN, 2);
        final IndexedCommand buyCommand = addCommandNode(CMD_CONFIRM_BUY, LocalizedStrings.translate("shdd.buy"), Command.SCREEN, 4);
        final IndexedCommand helpCommand = addCommandNode(CMD_TRANSLATE_HELP, LocalizedStrings.translate("shdd.translate.ControlsHelpMenuItem"), Command.HELP, 1);
        addCommandNode(CMD_TRANSLATE_CURSOR_HIDE, LocalizedStrings.translate("shdd.translate.hidecursor"), Command.SCREEN, 5);
        addCommandNode(CMD_TRANSLATE_CURSOR_UNHIDE, LocalizedStrings.translate("shdd.translate.showcursor"), Command.SCREEN, 5);
        final IndexedCommand backCommand = addCommandNode(CMD_ITEM_BACK, LocalizedStrings.translate("shdd.back"), Command.BACK, 1);
        final IndexedCommand cancelCommand = addCommandNode(CMD_ITEM_CANCEL, LocalizedStrings.translate("shdd.cancel"), Command.CANCEL, 1);
        // Internal nodes like these have no menu entry and cannot be found by findNode; they are
        // executed by index through executeId, which commandAction also uses for CMD_SELECT.
        final IndexedCommand pickCommand = addNode(CMD_ITEM_PICK);
        final IndexedCommand infoMessageCommand = addNode(CMD_INFO_MESSAGE);
        final IndexedCommand doneMessageCommand = addNode(CMD_DONE_MESSAGE);
        final IndexedCommand showDirectionsCommand = addNode(CMD_SHOW_DIRECTIONS);
        final IndexedCommand showResultCommand = addNode(CMD_SHOW_RESULT);

        final IndexedCommand retryCommand = addCommandNode(CMD_ITEM_RETRY, LocalizedStrings.translate("shdd.retry"), Command.SCREEN, 1);
        final IndexedCommand errorCommand = addNode(CMD_ERROR);
        final IndexedCommand selectCommand = addNode(CMD_SELECT);
        final IndexedCommand serviceListCommand = addNode(CMD_SERVICE_LIST);
        final IndexedCommand menuServicesCommand = addNode(CMD_MENU_SERVICES);
        final IndexedCommand serviceListMessageCommand = addNode(CMD_SERVICE_LIST_MESSAGE);
        final IndexedCommand fontSizeCommand = addCommandNode(CMD_MAIN_SETTINGS_FONTSIZE, LocalizedStrings.translate("shdd.settings.font_size"), Command.SCREEN, 5);
        final IndexedCommand localeCommand = addNode(CMD_SETTINGS_LOCALE);
        final IndexedCommand settingsCommand = addCommandNode(CMD_MAIN_SETTINGS, LocalizedStrings.translate("shdd.settings"), Command.SCREEN, 7);
        addCommandNode(CMD_GO, LocalizedStrings.translate("shdd.go"), Command.ITEM, 1);
        addCommandNode(CMD_CONFIRM_YES, LocalizedStrings.translate("shdd.yes"), Command.OK, 1);
        final IndexedCommand laterCommand = addCommandNode(CMD_CONFIRM_LATER, LocalizedStrings.translate("shdd.later"), Command.CANCEL, 1);

        // init these screens after all the commands are set up
        main = new WordEntryScreen(this);
        // Several instances of one screen class serve as distinct graph nodes: ribs compare
        // screens by reference, so infoScreen and infoInfo, for example, differ only in their
        // outgoing ribs.
        HistoryScreen historyScreen = new HistoryScreen(this);
        MessageScreen infoMainScreen = new MessageScreen(this);
        InfoScreen infoScreen = new InfoScreen(this);
        MessageScreen infoMainProgress = new MessageScreen(this);
        MessageScreen errorInfoMainScreen = new MessageScreen(this);
        MessageScreen noMainScreen = new MessageScreen(this);
        DirectionsScreen directionScreen = new DirectionsScreen(this);
        HelpScreen helpScreen = new HelpScreen(this);
        MessageScreen errorInfoError = new MessageScreen(this);
        InfoScreen infoInfo = new InfoScreen(this);
        FontSizeScreen fontSizeMain = new FontSizeScreen(this);
        HelpScreen infoHelp = new HelpScreen(this);
        MessageScreen infoInfoInfoProgress = new MessageScreen(this);
        FontSizeScreen fsInfo = new FontSizeScreen(this);
        InfoScreen mainSearchResult = new InfoScreen(this);
        MessageScreen infoInfoProgress = new MessageScreen(this);
        MessageScreen errorInfoScreen = new MessageScreen(this);
        DirectionsScreen directionsMegaScreen = new DirectionsScreen(this);
        HelpScreen infoHelpHelp = new HelpScreen(this);
        InfoScreen infoMain = new InfoScreen(this);
        HelpScreen infoSearchHelp = new HelpScreen(this);
        MessageScreen infoMainSearchProgress = new MessageScreen(this);
        MessageScreen noInfoMain = new MessageScreen(this);
        // ExitScreen takes the midlet itself, whose destroyApp its show calls.
        exitNode = new ExitScreen(midlet);
        MessageScreen regScreen = new MessageScreen(this);
        RegistrationScreen registerScreen = new RegistrationScreen(this);
        InfoScreen mainInfoScreen = new InfoScreen(this);
        MessageScreen errorInfoRegister = new MessageScreen(this);
        MessageScreen noRegScreen = new MessageScreen(this);
        MainMenuScreen startScreen = new MainMenuScreen(this);
        InfoScreen icmScreen = new InfoScreen(this);
        MessageScreen infoIcmProgress = new MessageScreen(this);
        ServiceListScreen servListScreen = new ServiceListScreen(this);
        RegistrationScreen regTxtScreen = new RegistrationScreen(this);
        InfoScreen icmScreen2 = new InfoScreen(this);
        MessageScreen errorInfoIcm = new MessageScreen(this);
        MessageScreen noIcmInfo = new MessageScreen(this);
        MessageScreen infoIcmErrorProgress = new MessageScreen(this);
        MessageScreen errorInfoIcm2 = new MessageScreen(this);
        ServiceListScreen icmScreen2Error = new ServiceListScreen(this);
        ServiceListScreen infoIcmError = new ServiceListScreen(this);
        InfoScreen infoError1 = new InfoScreen(this);
        MessageScreen errorInfoError3 = new MessageScreen(this);
        MessageScreen noError1Info = new MessageScreen(this);
        MessageScreen errorInfoError4 = new MessageScreen(this);
        FontSizeScreen errFSmain = new FontSizeScreen(this);
        FontSizeScreen infoErrFontSize = new FontSizeScreen(this);
        FontSizeScreen msFontSize = new FontSizeScreen(this);
        LocaleListScreen localeList = new LocaleListScreen(this);
        InfoScreen icmInfoScreen = new InfoScreen(this);
        MessageScreen errorICMInfoMessage = new MessageScreen(this);
        MessageScreen errorTxtInfoMessage = new MessageScreen(this);
        CommandMenuScreen menuBuyText = new CommandMenuScreen(this);
        CommandMenuScreen menuBuyIcm = new CommandMenuScreen(this);
        CommandMenuScreen menuBuyInfo2 = new CommandMenuScreen(this);
        CommandMenuScreen menuBuyInfo = new CommandMenuScreen(this);
        MessageScreen errorInfoPBuyIcm = new MessageScreen(this);
        MessageScreen errorInfoPBuyText = new MessageScreen(this);
        MessageScreen errorInfoPBuyError = new MessageScreen(this);
        ItemPickScreen pmScreen = new ItemPickScreen(this);
        CommandMenuScreen menuBuyInfo3err = new CommandMenuScreen(this);
        CommandMenuScreen menuBuyInfo3messages = new CommandMenuScreen(this);
        SettingsScreen settingsScreen = new SettingsScreen(this);
        DirectionsFromScreen farFromScreenInfo = new DirectionsFromScreen(this);
        DirectionsToScreen farToScreenInfo = new DirectionsToScreen(this);
        DirectionsFromScreen farFromScreenI = new DirectionsFromScreen(this);
        DirectionsToScreen farToScreenI = new DirectionsToScreen(this);
        DirectionsFromScreen farFromScreenIcm = new DirectionsFromScreen(this);
        DirectionsToScreen farToScreenIcm = new DirectionsToScreen(this);
        DirectionsFromScreen farFromScreenMessages = new DirectionsFromScreen(this);
        DirectionsToScreen farToScreenMessages = new DirectionsToScreen(this);
        DirectionListScreen farDirectionsScreen = new DirectionListScreen(this);
        InfoScreen infoServicesScreen = new InfoScreen(this);
        MessageScreen errorInfoServicesInfoScreen = new MessageScreen(this);
        MessageScreen infoServicesInfoServicesError = new MessageScreen(this);
        PausableCanvasHolder errorInfoServicesInfoError = new PausableCanvasHolder(this);

        // Only records the starting screen; nothing is displayed until goStart, goMain or a
        // command calls enter.
        if (AppState.isStateDefault()) {
            start = startScreen;
            current = startScreen;
        }
        else {
            start = main;
            current = main;
        }

        // Ribs read as source, command, target. Example: main with historyCommand leads to
        // historyScreen, and historyScreen with cancelCommand leads back to main. Because fireRibs
        // adds each rib's Command to its source, this first rib is what puts the History entry on
        // main.
        addRib(main, historyCommand, historyScreen);
        addRib(historyScreen, cancelCommand, main);
        addRib(infoMainScreen, cancelCommand, historyScreen);
        addRib(directionScreen, cancelCommand, historyScreen);
        addRib(infoScreen, stopCommand, historyScreen);
        // selectCommand has no LCDUI Command; it is reached when a list reports
        // List.SELECT_COMMAND or through executeId(CMD_SELECT).
        addRib(historyScreen, selectCommand, infoScreen);
        addRib(infoMainProgress, okCommand, historyScreen);
        addRib(helpScreen, backCommand, historyScreen);
        addRib(infoMainScreen, retryCommand, infoScreen);
        // Internal nodes such as error, pick, showDirections and infoMessage give one screen
        // several possible targets; which one is taken depends on the index passed to executeId.
        addRib(infoScreen, errorCommand, infoMainScreen);
        addRib(infoScreen, pickCommand, errorInfoMainScreen);
        addRib(infoScreen, showDirectionsCommand, directionScreen);
        addRib(infoScreen, infoMessageCommand, noMainScreen);
        addRib(fontSizeMain, selectCommand, infoScreen);
        addRib(infoScreen, showResultCommand, helpScreen);
        addRib(helpScreen, translateCommand, infoScreen);
        addRib(infoScreen, serviceListMessageCommand, errorInfoPBuyError);
        addRib(infoScreen, serviceListCommand, infoIcmError);
        addRib(infoScreen, doneMessageCommand, infoMainProgress);
        addRib(infoInfo, doneMessageCommand, infoMainProgress);
        addRib(errorInfoMainScreen, okCommand, directionScreen);
        addRib(infoInfo, pickCommand, errorInfoMainScreen);
        addRib(noMainScreen, okCommand, helpScreen);
        addRib(helpScreen, helpCommand, noMainScreen);
        addRib(helpScreen, fontSizeCommand, fontSizeMain);
        addRib(fontSizeMain, cancelCommand, helpScreen);
        addRib(errorInfoError, cancelCommand, directionScreen);
        addRib(infoHelp, backCommand, directionScreen);
        // DirectionsScreen.handleCommand stores the chosen word and returns true for select, so
        // this rib moves to infoInfo; its cancel clears the word state, and the cancel rib added
        // above returns to historyScreen.
        addRib(directionScreen, selectCommand, infoInfo);
        addRib(infoInfo, stopCommand, directionScreen);
        addRib(infoInfo, showDirectionsCommand, directionScreen);
        addRib(errorInfoError, retryCommand, infoInfo);
        addRib(infoInfo, errorCommand, errorInfoError);
        addRib(infoInfo, showResultCommand, infoHelp);
        addRib(infoHelp, translateCommand, infoInfo);
        addRib(infoInfo, infoMessageCommand, infoInfoInfoProgress);
        addRib(fsInfo, selectCommand, infoInfo);
        addRib(infoInfo, serviceListMessageCommand, errorInfoPBuyError);
        addRib(infoInfo, serviceListCommand, infoIcmError);
        addRib(infoInfoInfoProgress, okCommand, infoHelp);
        addRib(fsInfo, cancelCommand, infoHelp);
        addRib(infoHelp, fontSizeCommand, fsInfo);
        addRib(infoHelp, helpCommand, infoInfoInfoProgress);
        // main's outgoing ribs make up its menu: exit, directions, translate and register here,
        // with history above and services, settings, buy, info and both search variants further
        // down.
        addRib(main, exitCommand, exitNode);
        addRib(main, directionsCommand, farFromScreenInfo);
        addRib(main, translateCommand, mainSearchResult);
        addRib(main, registerCommand, registerScreen);
        addRib(farFromScreenInfo, selectCommand, farToScreenInfo);
        addRib(farFromScreenInfo, cancelCommand, main);
        addRib(farToScreenInfo, backCommand, farFromScreenInfo);
        // In each branch the two-step direction pickers end on main once select is accepted on the
        // second step, while back and cancel step back toward the screen that opened them.
        addRib(farToScreenInfo, selectCommand, main);
        addRib(noInfoMain, cancelCommand, main);
        addRib(directionsMegaScreen, cancelCommand, main);
        addRib(mainSearchResult, stopCommand, main);
        addRib(infoHelpHelp, backCommand, main);
        addRib(registerScreen, backCommand, main);
        addRib(errorInfoRegister, cancelCommand, main);
        addRib(regScreen, okCommand, main);
        addRib(mainSearchResult, pickCommand, infoInfoProgress);
        addRib(mainSearchResult, infoMessageCommand, errorInfoScreen);
        addRib(mainSearchResult, showDirectionsCommand, directionsMegaScreen);
        addRib(mainSearchResult, showResultCommand, infoHelpHelp);
        addRib(mainSearchResult, errorCommand, noInfoMain);
        addRib(infoHelpHelp, translateCommand, mainSearchResult);
        addRib(noInfoMain, retryCommand, mainSearchResult);
        addRib(infoInfoProgress, okCommand, directionsMegaScreen);
        addRib(errorInfoScreen, okCommand, infoHelpHelp);
        addRib(infoMain, showResultCommand, infoSearchHelp);
        addRib(infoMain, errorCommand, infoMainSearchProgress);
        addRib(infoSearchHelp, translateCommand, infoMain);
        addRib(directionsMegaScreen, selectCommand, infoMain);
        addRib(infoMainSearchProgress, retryCommand, infoMain);
        addRib(infoMainSearchProgress, cancelCommand, directionsMegaScreen);
        addRib(infoSearchHelp, backCommand, directionsMegaScreen);
        addRib(infoMain, stopCommand, directionsMegaScreen);
        addRib(mainInfoScreen, pickCommand, noRegScreen);
        addRib(mainInfoScreen, infoMessageCommand, regScreen);
        addRib(mainInfoScreen, stopCommand, registerScreen);
        addRib(mainInfoScreen, errorCommand, errorInfoRegister);
        addRib(errorInfoRegister, retryCommand, mainInfoScreen);
        addRib(registerScreen, okCommand, mainInfoScreen);
        addRib(noRegScreen, okCommand, registerScreen);
        addRib(icmScreen, serviceListCommand, servListScreen);
        addRib(icmScreen, serviceListMessageCommand, noIcmInfo);
        addRib(icmScreen, errorCommand, infoIcmProgress);
        addRib(icmScreen, stopCommand, startScreen);
        addRib(infoIcmProgress, retryCommand, icmScreen);
        addRib(startScreen, showResultCommand, icmScreen);
        addRib(startScreen, exitCommand, exitNode);
        addRib(infoIcmProgress, cancelCommand, startScreen);
        addRib(servListScreen, selectCommand, farFromScreenI);
        addRib(servListScreen, cancelCommand, startScreen);
        addRib(farFromScreenI, cancelCommand, servListScreen);
        addRib(farFromScreenI, selectCommand, farToScreenI);
        addRib(farToScreenI, backCommand, farFromScreenI);
        addRib(farToScreenI, selectCommand, main);
        addRib(startScreen, pickCommand, regTxtScreen);
        addRib(regTxtScreen, backCommand, startScreen);
        addRib(regTxtScreen, okCommand, icmScreen2);
        addRib(icmScreen2, errorCommand, errorInfoIcm);
        addRib(icmScreen2, stopCommand, regTxtScreen);
        addRib(errorInfoIcm, retryCommand, icmScreen2);
        addRib(errorInfoIcm, cancelCommand, startScreen);
        addRib(icmScreen2, pickCommand, infoIcmErrorProgress);
        addRib(infoIcmErrorProgress, okCommand, regTxtScreen);
        addRib(icmScreen2, serviceListMessageCommand, noIcmInfo);
        addRib(icmScreen2, serviceListCommand, servListScreen);
        addRib(noIcmInfo, okCommand, servListScreen);
        addRib(startScreen, exitCommand, exitNode);
        addRib(mainInfoScreen, serviceListMessageCommand, errorInfoIcm2);
        addRib(mainInfoScreen, serviceListCommand, icmScreen2Error);
        addRib(errorInfoIcm2, okCommand, icmScreen2Error);
        addRib(icmScreen2Error, selectCommand, farFromScreenIcm);
        addRib(icmScreen2Error, cancelCommand, main);
        addRib(farFromScreenIcm, cancelCommand, icmScreen2Error);
        addRib(farFromScreenIcm, selectCommand, farToScreenIcm);
        addRib(farToScreenIcm, backCommand, farFromScreenIcm);
        addRib(farToScreenIcm, selectCommand, main);
        addRib(mainSearchResult, doneMessageCommand, noError1Info);
        addRib(noError1Info, okCommand, main);
        addRib(main, servicesCommand, infoError1);
        addRib(infoError1, errorCommand, errorInfoError3);
        addRib(errorInfoError3, retryCommand, infoError1);
        addRib(errorInfoError3, cancelCommand, main);
        addRib(infoError1, serviceListCommand, infoIcmError);
        addRib(infoIcmError, cancelCommand, main);
        addRib(infoIcmError, selectCommand, farFromScreenMessages);
        addRib(farFromScreenMessages, cancelCommand, infoIcmError);
        addRib(farFromScreenMessages, selectCommand, farToScreenMessages);
        addRib(farToScreenMessages, backCommand, farFromScreenMessages);
        addRib(farToScreenMessages, selectCommand, main);
        addRib(main, pickCommand, noError1Info);
        addRib(registerScreen, pickCommand, noRegScreen);
        addRib(regTxtScreen, pickCommand, infoIcmErrorProgress);
        addRib(errorInfoError4, okCommand, infoSearchHelp);
        addRib(main, morfFindCommand, mainSearchResult);
        addRib(main, fuzzyFindCommand, mainSearchResult);
        addRib(infoMain, pickCommand, infoInfoProgress);
        addRib(infoMain, showDirectionsCommand, directionsMegaScreen);
        addRib(infoMain, infoMessageCommand, errorInfoError4);
        addRib(infoHelpHelp, helpCommand, errorInfoScreen);
        addRib(infoSearchHelp, helpCommand, errorInfoError4);
        // Settings: the font size and locale pickers return to main on select and to
        // settingsScreen on cancel.
        addRib(settingsScreen, fontSizeCommand, errFSmain);
        addRib(errFSmain, selectCommand, main);
        addRib(errFSmain, cancelCommand, settingsScreen);
        addRib(settingsScreen, localeCommand, localeList);
        addRib(localeList, cancelCommand, settingsScreen);
        addRib(localeList, selectCommand, main);
        addRib(startScreen, buyCommand, icmInfoScreen);
        addRib(icmInfoScreen, stopCommand, startScreen);
        addRib(icmInfoScreen, serviceListCommand, pmScreen);
        addRib(icmInfoScreen, errorCommand, errorICMInfoMessage);
        addRib(errorICMInfoMessage, retryCommand, icmInfoScreen);
        addRib(errorICMInfoMessage, cancelCommand, startScreen);
        addRib(icmInfoScreen, serviceListMessageCommand, errorTxtInfoMessage);
        addRib(errorTxtInfoMessage, okCommand, pmScreen);
        addRib(pmScreen, cancelCommand, startScreen);
        addRib(startScreen, serviceListCommand, pmScreen);
        addRib(startScreen, menuServicesCommand, servListScreen);
        addRib(main, settingsCommand, settingsScreen);
        addRib(settingsScreen, cancelCommand, main);
        // The buy menus opened from main and from the help screens return to their opener on both
        // OK and Later; menuBuyInfo, opened from pmScreen, returns to startScreen instead.
        addRib(main, buyCommand, menuBuyText);
        addRib(menuBuyText, laterCommand, main);
        addRib(menuBuyText, okCommand, main);
        addRib(infoHelpHelp, buyCommand, menuBuyIcm);
        addRib(menuBuyIcm, laterCommand, infoHelpHelp);
        addRib(menuBuyIcm, okCommand, infoHelpHelp);
        addRib(infoSearchHelp, buyCommand, menuBuyInfo2);
        addRib(menuBuyInfo2, laterCommand, infoSearchHelp);
        addRib(menuBuyInfo2, okCommand, infoSearchHelp);
        // Worked path: on helpScreen, Buy calls HelpScreen.handleCommand(CMD_CONFIRM_BUY), which
        // stores the pending dictionary's footer as a single message and returns true, so this rib
        // enters menuBuyInfo3err.
        addRib(helpScreen, buyCommand, menuBuyInfo3err);
        addRib(menuBuyInfo3err, laterCommand, helpScreen);
        addRib(menuBuyInfo3err, okCommand, helpScreen);
        addRib(infoHelp, buyCommand, menuBuyInfo3messages);
        addRib(menuBuyInfo3messages, laterCommand, infoHelp);
        addRib(menuBuyInfo3messages, okCommand, infoHelp);
        addRib(pmScreen, selectCommand, menuBuyInfo);
        addRib(menuBuyInfo, laterCommand, startScreen);
        addRib(menuBuyInfo, okCommand, startScreen);
        addRib(errorInfoPBuyIcm, okCommand, startScreen);
        // A font size chosen from infoHelpHelp reopens mainSearchResult, and one chosen from
        // infoSearchHelp reopens infoMain, the result screens from which those help views are
        // entered.
        addRib(infoHelpHelp, fontSizeCommand, infoErrFontSize);
        addRib(infoErrFontSize, cancelCommand, infoHelpHelp);
        addRib(infoErrFontSize, selectCommand, mainSearchResult);
        addRib(infoSearchHelp, fontSizeCommand, msFontSize);
        addRib(msFontSize, cancelCommand, infoSearchHelp);
        addRib(msFontSize, selectCommand, infoMain);
        addRib(icmScreen, pickCommand, errorInfoPBuyText);
        addRib(errorInfoPBuyText, okCommand, startScreen);
        addRib(infoMain, doneMessageCommand, noError1Info);
        addRib(infoMain, serviceListMessageCommand, errorInfoPBuyError);
        addRib(infoMain, serviceListCommand, infoIcmError);
        addRib(mainSearchResult, serviceListMessageCommand, errorInfoPBuyError);
        addRib(mainSearchResult, serviceListCommand, infoIcmError);
        addRib(infoError1, serviceListMessageCommand, errorInfoPBuyError);
        addRib(infoError1, pickCommand, noError1Info);
        addRib(errorInfoPBuyError, okCommand, infoIcmError);
        addRib(icmInfoScreen, pickCommand, errorInfoPBuyIcm);
        // Info branch: a select on farDirectionsScreen leads to infoServicesScreen, whose error
        // node opens a retry/cancel message and whose showResult node opens a PausableCanvasHolder
        // that returns to main on OK.
        addRib(main, infoCommand, farDirectionsScreen);
        addRib(farDirectionsScreen, cancelCommand, main);
        addRib(farDirectionsScreen, selectCommand, infoServicesScreen);
        addRib(farDirectionsScreen, directionsMessageCommand, errorInfoServicesInfoScreen);
        addRib(errorInfoServicesInfoScreen, okCommand, main);
        addRib(infoServicesScreen, errorCommand, infoServicesInfoServicesError);
        addRib(infoServicesInfoServicesError, retryCommand, infoServicesScreen);
        addRib(infoServicesInfoServicesError, cancelCommand, main);
        addRib(infoServicesScreen, stopCommand, main);
        addRib(infoServicesScreen, showResultCommand, errorInfoServicesInfoError);
        addRib(errorInfoServicesInfoError, okCommand, main);

        waitForm = new Form(LocalizedStrings.translate("shdd.please_wait"));
        // Non-interactive gauge with an empty label, a maximum of 100 and a start value of 0.
        progress = new Gauge("", false, 100, 0);
        status = new StringItem(null, LocalizedStrings.translate("shdd.network_phase_0"));
        waitForm.append(progress);
        waitForm.append(status);
        // The wait form gets the same Stop Command object as the screens, and this controller
        // listens to it, so Stop goes through commandAction and findNode to stopCommand; the stop
        // rib of the current screen then decides the target, e.g. infoScreen leads to
        // historyScreen.
        waitForm.addCommand(stopCommand.getCommand());
        waitForm.setCommandListener(this);

        // By this point getWaitForm, getProgress and getStatus already return the objects built
        // above.
        BackgroundFetcher.getInstance().setController(this);

        // Kept last because it walks every rib added above.
        fireRibs();
    }

    /**
     * display and both collections are set before buildUi, which clears and fills them and hands
     * display to the screens it builds.
     */
    public UiController(final SlovoEd midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        this.ribs = new Vector();
        commands = new Hashtable();
        
        buildUi();
    }

    /**
     * Adds each rib's Command to its source screen, so a screen's menu comes from the visible
     * commands that lead out of it; ribs with internal nodes are skipped. A Command shared by
     * several ribs of one source is passed more than once, and LCDUI's addCommand has no effect
     * for a command already present.
     */
    private void fireRibs() {
        for (Enumeration e = ribs.elements(); e.hasMoreElements(); ) {
            Rib r = (Rib) e.nextElement();
            if (r.node.getCommand() != null)
                r.from.addCommand(r.node.getCommand());
        }
    }

    /**
     * Stores the node under its index, replacing any node already stored there, and returns it for
     * use in ribs.
     */
    private IndexedCommand addCommandNode(final int index, final String title, final int type, final int priority) {
        IndexedCommand node = new IndexedCommand(index, new Command(title, type, priority));
        commands.put(new Integer(index), node);
        return node;
    }

    /**
     * Internal node: a null Command, so fireRibs skips it and findNode never returns it.
     */
    private IndexedCommand addNode(final int index) {
        IndexedCommand node = new IndexedCommand(index, null);
        commands.put(new Integer(index), node);
        return node;
    }

    /**
     * Returns null for an index the latest buildUi did not register; executeNode then logs and
     * leaves the screen unchanged.
     */
    public IndexedCommand getNode(final int index) {
        return (IndexedCommand) commands.get(new Integer(index));
    }

    /**
     * Reverse lookup by reference: the table is keyed by index, so the values are scanned and
     * compared with ==. Returns null, after logging, for null or for a Command not created by the
     * latest buildUi.
     */
    private IndexedCommand findNode(final Command cmd) {
        if (cmd == null) {
            System.out.println("UiController::getCommand null uiCmd passed");
            return null;
        }

        for (Enumeration e = commands.elements(); e.hasMoreElements();) {
            IndexedCommand node = (IndexedCommand) e.nextElement();
            if (cmd == node.getCommand())
                return node;
        }
        System.out.println("UiController::getCommand - can't get command by " + cmd.getLabel());
        return null;
    }

    /**
     * Appends the rib at the end of the list; order matters because findRibTarget takes the first
     * match.
     */
    private void addRib(final UiNode from, final IndexedCommand node, final UiNode to) {
        Rib rib = new Rib(node, from, to);
        final int i = ribs.indexOf(rib);
        if (-1 != i) {
            System.out.println("UiController::addRib - duplicate rib!");
            return;
        }
        ribs.addElement(rib);
    }

    /**
     * current is set before show so that a command fired during show resolves against the new
     * screen; e.g. HelpScreen.show on a LoadException calls executeId(CMD_ITEM_BACK), which
     * follows helpScreen's back rib to historyScreen.
     */
    private void enter(final UiNode newNode) {
        this.current = newNode;
        newNode.show();
    }

    /**
     * Runs under the controller's lock, as do the go methods and the getters.
     */
    public synchronized void executeId(final int index) {
        executeNode(getNode(index));
    }

    /**
     * Compares screen and node by reference and returns the target of the first match in insertion
     * order, or null when none matches.
     */
    private UiNode findRibTarget(final IndexedCommand node, final UiNode from) {
        // find the rib leaving the given node with the given command
        Rib rib;
        for (int i = 0; i < ribs.size(); i++) {
            rib = (Rib) ribs.elementAt(i);
            if (rib.from != from)
                continue;

            if (rib.node != node)
                continue;
            return rib.to;
        }
        return null;
    }

    /**
     * The current screen's handleCommand runs first and may update AppState; returning false keeps
     * the screen. Then the rib leaving that screen picks the target. Example: on directionScreen,
     * CMD_SELECT stores the chosen word, returns true, and the rib for directionScreen and select
     * enters infoInfo.
     */
    private void executeNode(final IndexedCommand node) {
        if (node == null) {
            System.out.println("UiController::executeCommand - null cmd passed!");
            return;
        }

        UiNode from = current;
        if (!from.handleCommand(node.getIndex()))
            return;

        UiNode to = findRibTarget(node, from);
        // With no rib for this screen and command, control falls back to main instead of staying
        // on the current screen.
        if (to == null) {
            System.out.println("UiController::executeCommand - can't find rib for such node and command!");
            goMain();
            return;
        }
        enter(to);
    }

    /**
     * List.SELECT_COMMAND is LCDUI's built-in select for implicit lists and is not in the table,
     * so it is mapped to the internal CMD_SELECT node; every other Command is looked up by
     * reference.
     */
    public void commandAction(final Command cmd, final Displayable sender) {
        if (cmd == List.SELECT_COMMAND) {
            executeId(CMD_SELECT);
            return;
        }
        executeNode(findNode(cmd));
    }

    /**
     * Each go method enters a fixed screen without consulting handleCommand or the ribs.
     */
    public synchronized void goStart() {
        enter(start);
    }

    public synchronized void goMain() {
        enter(main);
    }

    public synchronized void goExit() {
        enter(exitNode);
    }

    public synchronized Display getDisplay() {
        return display;
    }

    /**
     * Return the objects built by the most recent buildUi.
     */
    public synchronized Form getWaitForm() {
        return waitForm;
    }

    public synchronized Gauge getProgress() {
        return progress;
    }

    public synchronized StringItem getStatus() {
        return status;
    }

    /**
     * Replaces each %s in turn with the next element of words, which needs at least one entry per
     * %s; text without %s comes back unchanged. Example: "From %s to %s" with {"en", "de"}: the
     * first %s at 5 gives "From en", lastStart becomes 7, the second %s at 11 adds " to de", and
     * the empty tail at 13 is appended, giving "From en to de".
     */
    public static String formatMessage(final String msg, final String[] words) {
        final String pattern = "%s";
        String result = "";
        int index = 0;
        int lastStart = 0;
        int current = msg.indexOf(pattern);
        while (current >= 0) {
            result += msg.substring(lastStart, current);
            result += words[index++];
            // Skipping the pattern's length keeps the %s itself out of the result and starts the
            // next search after it.
            lastStart = current + pattern.length();
            current = msg.indexOf(pattern, lastStart);
        }
        int length = msg.length();
        result += msg.substring(lastStart, length);
        return result;
    }

    /**
     * Delegates to MIDlet.platformRequest, which throws ConnectionNotFoundException when the
     * platform cannot handle the URL.
     */
    public void openUrl(final String url) throws ConnectionNotFoundException { midlet.platformRequest(url); }

    // commands
    public static final int CMD_CONFIRM_OK = 0;
    /**
     * These indices are the command table's keys and the values screens receive in handleCommand;
     * they must be distinct, since addCommandNode and addNode store nodes by index.
     */
    public static final int CMD_DIRECTIONS_MESSAGE = 1;
    public static final int CMD_MAIN_EXIT = 2;
    public static final int CMD_MAIN_OK = 3;
    public static final int CMD_TRANSLATE_STOP = 4;
    public static final int CMD_TRANSLATE_NEXT = 5;
    public static final int CMD_TRANSLATE_PREV = 6;
    public static final int CMD_CONFIRM_BUY = 7;
    public static final int CMD_TRANSLATE_HELP = 8;
    public static final int CMD_TRANSLATE_CURSOR_HIDE = 9;
    public static final int CMD_TRANSLATE_CURSOR_UNHIDE = 10;
    public static final int CMD_ITEM_BACK = 11;
    public static final int CMD_MAIN_DIRECTIONS = 12;
    public static final int CMD_MAIN_REGISTER = 14;
    public static final int CMD_ITEM_CANCEL = 15;
    public static final int CMD_ITEM_PICK = 16;
    public static final int CMD_INFO_MESSAGE = 17;
    public static final int CMD_ITEM_RETRY = 18;
    public static final int CMD_ERROR = 19;
    public static final int CMD_SELECT = 21;
    public static final int CMD_SHOW_DIRECTIONS = 22;
    public static final int CMD_SHOW_RESULT = 23;
    public static final int CMD_SERVICE_LIST = 24;
    public static final int CMD_SERVICE_LIST_MESSAGE = 25;
    public static final int CMD_DONE_MESSAGE = 26;
    public static final int CMD_MAIN_SERVICES = 27;
    public static final int CMD_MAIN_SEARCH_FUZZYFIND = 28;
    public static final int CMD_MAIN_SEARCH_MORFFIND = 29;
    public static final int CMD_MAIN_SETTINGS_FONTSIZE = 30;
    public static final int CMD_SETTINGS_LOCALE = 31;
    public static final int CMD_MENU_SERVICES = 32;
    public static final int CMD_MAIN_SETTINGS = 33;
    public static final int CMD_GO = 34;
    public static final int CMD_CONFIRM_YES = 35;
    public static final int CMD_CONFIRM_LATER = 36;
    public static final int CMD_MAIN_HISTORY = 37;
    /**
     * Opens farDirectionsScreen from main through the rib built for infoCommand.
     */
    public static final int CMD_MAIN_INFO = 38;

}
