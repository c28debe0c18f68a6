/**
 * Добавляет локализацию к поиску ключей для переводов 
 */
final class LocalizedStrings {
	/**
	 * Locale identifiers the class can switch to, one per string table. An entry is linked to its
	 * texts only by its position: languages[i] selects stringTables[i] in setLocale. The order
	 * here must therefore match the order of the table blocks below, which run English, Russian,
	 * French, Italian, German, Spanish. Adding a language means appending a Language here and a
	 * table there at the same position. Inserting into only one array shifts every later pairing.
	 * Entry 0 is also the startup locale, through currentLocale.
	 */
	private static final Language[] languages = {
		new Language("engl"),
		new Language("russ"),
		new Language("fren"),
		new Language("ital"),
		new Language("germ"),
		new Language("span")
		};
	/**
	 * Translation tables indexed as [language][row][column]. The first index follows the languages
	 * array, and each row is a two-element pair with the lookup key at 0 and the display text at
	 * 1. translate scans the rows in order and uses the first row whose key equals the requested
	 * one. Rows therefore need not be sorted, and their order only matters if a key appears twice
	 * in one table. Texts are returned exactly as written, so the '%s' placeholders, '\n' line
	 * breaks and bracketed url markup in some values are left to the caller. Table 0 is the table
	 * in use at startup.
	 */
	private static final String[][][] stringTables = {
		// English strings (the default table)
		{
	        {"shdd.about.activeDirection",               "Active direction: %s."},
	        {"shdd.about.articles",                      "Number of articles: %s."},
	        {"shdd.about.service.demo",                  "Access: trial."},
	        {"shdd.about.service.payed",                 "Access: full till %s."},
	        {"shdd.about",                               "About"},
	        {"shdd.about_text",                          "Pack of Oxford Dictionaries\n"
	        	                                         +   "Version: %s\n"
	                                                     +   "\u00a9 Oxford University Press 2006\n"
	                                                     +   "\u00a9 Oxford University Press 2002\n"
	                                                     +   "\u00a9 Oxford University Press 2000\n"
	                                                     +   "Dictionary Engine: \u00a9 Lexicon Works, 2007\n"
	                                                     +   "[url=http://dictpack.example/Java/]Wap: dictpack.example/Java/[/url]\n"
	                                                     +   "Support: www.dictpack.example/support."},
	        {"shdd.help_text",                           "1-previous article\n"
	                                                     +   "7-next article\n"
	                                                     +   "3-page up\n"
	                                                     +   "9-page down"},
	        {"shdd.back",                                "Back"},
	        {"shdd.buy",                                 "Buy"},
	        {"shdd.buy_now",                             "Yes"},
	        {"shdd.cancel",                              "Cancel"},
	        {"shdd.cancelling",                          "Please wait. Disconnecting is in progress."},
	        {"shdd.choose_action",                       "Choose action"},
	        {"shdd.continue",                            "Continue"},
	        {"shdd.demo",                                "Trial"},
	        {"shdd.dictionaries",                        "Dictionaries"},
	        {"shdd.directions.from",                     "From"},
	        {"shdd.directions.to",                       "To"},
	        {"shdd.directions",                          "Directions"},
	        {"shdd.done",                                "Done"},
	        {"shdd.error.critical",                      "Critical error occurred."},
	        {"shdd.error.failed_to_connect",             "Unable to connect to the server. "
	                                                     +   "Please check your Java Internet connection "
	                                                     +   "settings. For more details contact your "
	                                                     +   "mobile service provider."},
	        {"shdd.error.failed_to_login",               "Authorization on server failed. Would you like to retry?"},
	        {"shdd.error.failed_to_update",              "Unable to download update. Please check your "
	        	                                         +   "Internet connection settings. For more information "
	        	                                         +   "contact your mobile service provider."},
	        {"shdd.error.no_bases_for_direction",        "The service you use does not support this translation direction."
	                                                     +    " Choose another service."},
	        {"shdd.error.no_serial",                     "Please enter registration code."},
	        {"shdd.error.no_word_entered",               "Please enter a word for translation."},
	        {"shdd.error.whileparsing",                  "Unexpected response from the server. Please try to update "
	                                                     +  "the program or contact our Customer Support Service ."},
	        {"shdd.error",                               "Error!"},
	        {"shdd.exit",                                "Exit"},
	        {"shdd.fontSize_10",                         "Medium"},
	        {"shdd.fontSize_12",                         "Large"},
	        {"shdd.fontSize_14",                         "The Largest"},
	        {"shdd.fontSize_7",                          "The Smallest"},
	        {"shdd.fontSize_8",                          "Small"},
	        {"shdd.go",                                  "Go"},
	        {"shdd.history",                             "History"},
	        {"shdd.info.access_denied",                  "Access denied. You need to change application permissions."},
	        {"shdd.info",                                "Info"},
	        {"shdd.lang.Arabic",                         "Arabic"},
	        {"shdd.lang.Bulgarian",                      "Bulgarian"},
	        {"shdd.lang.Catalan",                        "Catalan"},
	        {"shdd.lang.Croatian",                       "Croatian"},
	        {"shdd.lang.Czech",                          "Czech"},
	        {"shdd.lang.Danish",                         "Danish"},
	        {"shdd.lang.Dutch",                          "Dutch"},
	        {"shdd.lang.English",                        "English"},
	        {"shdd.lang.Estonian",                       "Estonian"},
	        {"shdd.lang.French",                         "French"},
	        {"shdd.lang.German",                         "German"},
	        {"shdd.lang.Greek",                          "Greek"},
	        {"shdd.lang.Hebrew",                         "Hebrew"},
	        {"shdd.lang.Hungarian",                      "Hungarian"},
	        {"shdd.lang.Italian",                        "Italian"},
	        {"shdd.lang.Japanese",                       "Japanese"},
	        {"shdd.lang.Latin",                          "Latin"},
	        {"shdd.lang.Lithuanian",                     "Lithuanian"},
	        {"shdd.lang.Norwegian",                      "Norwegian"},
	        {"shdd.lang.Polish",                         "Polish"},
	        {"shdd.lang.Portuguese",                     "Portuguese"},
	        {"shdd.lang.Romanian",                       "Romanian"},
	        {"shdd.lang.Russian",                        "Russian"},
	        {"shdd.lang.Serbian",                        "Serbian"},
	        {"shdd.lang.Slovenian",                      "Slovenian"},
	        {"shdd.lang.Spanish",                        "Spanish"},
	        {"shdd.lang.Swedish",                        "Swedish"},
	        {"shdd.lang.Turkish",                        "Turkish"},
	        {"shdd.lang.Ukrainian",                      "Ukrainian"},
	        {"shdd.later",                               "Later"},
	        {"shdd.network_phase_0",                     "Please wait..."},
	        {"shdd.network_phase_1",                     "Connecting..."},
	        {"shdd.network_phase_2",                     "Waiting for server response..."},
	        {"shdd.network_phase_3",                     "Downloading data..."},
	        {"shdd.network_phase_4",                     "Completing transfer..."},
	        {"shdd.next",                                "Next"},
	        {"shdd.no",                                  "No"},
	        {"shdd.ok",                                  "Ok"},
	        {"shdd.please_wait",                         "Please wait..."},
	        {"shdd.previous",                            "Previous"},
	        {"shdd.question.connect_to_internet",        "Internet settings are needed for the application to work."},
	        {"shdd.question.direction",                  "Would you like to reverse translation direction?"},
	        {"shdd.question.invalid_direction",          "The entered word does not correspond to the chosen "
	                                                     +   "translation direction. Would you like to select another "
	                                                     +   "direction?"},
	        {"shdd.question.reverse_direction",          "The entered word can be translated only using the "
	                                                     +   "reverse translation direction. Would you like to "
	                                                     +   "reverse direction?"},
	        {"shdd.question",                            "Question:"},
	        {"shdd.reg_message",                         "If you are registered user you can enter your registration code."},
	        {"shdd.registration",                        "Registration"},
	        {"shdd.retry",                               "Retry"},
	        {"shdd.search.enter_word",                   "Please enter word."},
	        {"shdd.search.find",                         "Translate"},
	        {"shdd.search.fuzzy_find",                   "Variants"},
	        {"shdd.search.history",                      "History"},
	        {"shdd.search.morf_find",                    "Base forms"},
	        {"shdd.select",                              "Select"},
	        {"shdd.services",                            "Packs"},
	        {"shdd.settings.advanced_options",           "Advanced settings"},
	        {"shdd.settings.font_size",                  "Font size"},
	        {"shdd.settings.initial_form_search",        "Base forms search"},
	        {"shdd.settings.locale.auto",                "Auto"},
	        {"shdd.settings.locale",                     "Interface Language"},
	        {"shdd.settings.show_menu_items",            "Show menu items"},
	        {"shdd.settings.variants_search",            "Variants"},
	        {"shdd.settings.word_navigation_mode",       "Show cursor"},
	        {"shdd.settings",                            "Settings"},
	        {"shdd.stop",                                "Stop"},
	        {"shdd.translate.ControlsHelpMenuItem",      "Controls"},
	        {"shdd.translate.hidecursor",                "Hide cursor"},
	        {"shdd.translate.showcursor",                "Show cursor"},
	        {"shdd.translate",                           "Translate"},
	        {"shdd.version",                             "Version: "},
	        {"shdd.warning",                             "Warning!"},
	        {"shdd.yes",                                 "Yes"},
	        {"shdd.out_of_memory",                       "Not enough memory!"},
	        {"shdd.sending.sms",                         "Sending SMS..."},
	        {"shdd.sms.failed",                          "SMS automatic submission has failed. Please try to send it manually."},
	        {"shdd.sms.succeeded",                       "SMS has been sent. You will receive a message with the registration code soon."}
		},
		// Russian strings
		{
			{"shdd.about.activeDirection",               "A\u043aтивное направление: %s."},
	        {"shdd.about.articles",                      "Количество статей: %s."},
	        {"shdd.about.service.demo",                  "Доступ: демо."},
	        {"shdd.about.service.payed",                 "Доступ: коммерче\u0063кий до %s."},
	        {"shdd.about",                               "О программе"},
	        {"shdd.about_text",                          "Пакет словарей Oxford\n"
	                                                     +   "Version: %s\n"
	                                                     +   "\u00a9 Oxford University Press 2006\n"
	                                                     +   "\u00a9 Oxford University Press 2002\n"
	                                                     +   "\u00a9 Oxford University Press 2000\n"
	                                                     +   "Словарная оболочка: \u00a9 Lexicon Works, 2007\n"
	                                                     +   "[url=http://dictpack.example/Java/]Сайт: dictpack.example/Java/[/url]\n"
	                                                     +   "Поддержка: www.dictpack.example/support."},
	        {"shdd.help_text",                           "1-предыдущая статья\n"
                                                         +   "7-следующая статья\n"
                                                         +   "3-страница вверх\n"
                                                         +   "9-страница вниз"},
	        {"shdd.back",                                "Назад"},
	        {"shdd.buy",                                 "Купить"},
	        {"shdd.buy_now",                             "Да"},
	        {"shdd.cancel",                              "Отмена"},
	        {"shdd.cancelling",                          "Пожалуйста, подождите. "
	                                                     +   "Идет завершение соединения."},
	        {"shdd.choose_action",                       "Выберите действие"},
	        {"shdd.continue",                            "Продолжить"},
	        {"shdd.demo",                                "Демо"},
	        {"shdd.dictionaries",                        "Словари"},
	        {"shdd.directions.from",                     "Перевод с"},
	        {"shdd.directions.to",                       "Перевод на"},
	        {"shdd.directions",                          "Направления"},
	        {"shdd.done",                                "Готово "},
	        {"shdd.error.critical",                      "Произошла критическая ошибка."},
	        {"shdd.error.failed_to_connect",             "Невозможно соединиться с сервером. Проверьте"
	        	                                         +   " настройки Интернет соединения для Java приложений. "
	                                                     +   "Для более подробной информации свяжитесь с Вашим"
	                                                     +   " оператором мобильной связи."},
	        {"shdd.error.failed_to_login",               "Не удалось авторизоваться на сервере. Повторить попытку?"},
	        {"shdd.error.failed_to_update",              "Не удалось загрузить обновление. Пожалуйста, проверьте "
		                                                 +   "настройки Интернет. Для более подробной информации свяжитесь с "
		                                                 +   "Вашим оператором мобильной связи."},
	        {"shdd.error.no_bases_for_direction",        "В используемом сервисе не предусмотрен перевод в "
	        										     +   "данном направлении. Выберите другой сервис. "},
	        {"shdd.error.no_serial",                     "Пожалуйста, введите регистрационный код."},
	        {"shdd.error.no_word_entered",               "Пожалуйста, введите слово для перевода."},
	        {"shdd.error.whileparsing",                  "Неправильный формат ответа от сервера. "
	                                                     +   "Пожалуйста, попробуйте обновить программу или "
	                                                     +   "обратитесь в службу технической поддержки."},
	        {"shdd.error",                               "Ошибка!"},
	        {"shdd.exit",                                "Выход"},
	        {"shdd.fontSize_10",                         "Средний"},
	        {"shdd.fontSize_12",                         "Крупный"},
	        {"shdd.fontSize_14",                         "Самый крупный"},
	        {"shdd.fontSize_7",                          "Самый мелкий"},
	        {"shdd.fontSize_8",                          "Мелкий"},
	        {"shdd.go",                                  "Перейти"},
	        {"shdd.history",                             "История"},
	        {"shdd.info.access_denied",                  "Запрашиваемое действие было запрещено. "
	                                                     +   "Вам необходимо изменить права доступа приложения."},
	        {"shdd.info",                                "Информация"},
	        {"shdd.lang.Arabic",                         "Арабский"},
	        {"shdd.lang.Bulgarian",                      "Болгарский"},
	        {"shdd.lang.Catalan",                        "Каталанский"},
	        {"shdd.lang.Croatian",                       "Хорватский"},
	        {"shdd.lang.Czech",                          "Чешский"},
	        {"shdd.lang.Danish",                         "Датский"},
	        {"shdd.lang.Dutch",                          "Голландский"},
	        {"shdd.lang.English",                        "Английский"},
	        {"shdd.lang.Estonian",                       "Эстонский"},
	        {"shdd.lang.French",                         "Французский"},
	        {"shdd.lang.German",                         "Немецкий"},
	        {"shdd.lang.Greek",                          "Греческий"},
	        {"shdd.lang.Hebrew",                         "Иврит "},
	        {"shdd.lang.Hungarian",                      "Венгерский"},
	        {"shdd.lang.Italian",                        "Итальянский"},
	        {"shdd.lang.Japanese",                       "Японский"},
	        {"shdd.lang.Latin",                          "Латинский"},
	        {"shdd.lang.Lithuanian",                     "Литовский"},
	        {"shdd.lang.Norwegian",                      "Норвежский"},
	        {"shdd.lang.Polish",                         "Польский"},
	        {"shdd.lang.Portuguese",                     "Португальский"},
	        {"shdd.lang.Romanian",                       "Румынский"},
	        {"shdd.lang.Russian",                        "Русский"},
	        {"shdd.lang.Serbian",                        "Сербский"},
	        {"shdd.lang.Slovenian",                      "Словенский"},
	        {"shdd.lang.Spanish",                        "Испанский"},
	        {"shdd.lang.Swedish",                        "Шведский"},
	        {"shdd.lang.Turkish",                        "Турецкий"},
	        {"shdd.lang.Ukrainian",                      "Украинский"},
	        {"shdd.later",                               "Позже"},
	        {"shdd.network_phase_0",                     "Пожалуйста, подождите..."},
	        {"shdd.network_phase_1",                     "Открытие соединения..."},
	        {"shdd.network_phase_2",                     "Ожидание ответа от сервера..."},
	        {"shdd.network_phase_3",                     "Загрузка данных..."},
	        {"shdd.network_phase_4",                     "Завершение передачи..."},
	        {"shdd.next",                                "Следующий"},
	        {"shdd.no",                                  "Нет"},
	        {"shdd.ok",                                  "Ok"},
	        {"shdd.please_wait",                         "Пожалуйста, подождите..."},
	        {"shdd.previous",                            "Предыдущий"},
	        {"shdd.question.connect_to_internet",        "Для корректной работы программы требуется доступ к Интернет."},
	        {"shdd.question.direction",                  "Сменить направление перевода на обратное?"},
	        {"shdd.question.invalid_direction",          "Запрашиваемый язык не соответствует выбранному направлению перевода. "
		        										 +   "Хотите выбрать другое направление?"},
	        {"shdd.question.reverse_direction",          "Введенное слово может быть переведено, используя обратное "
                                                         +   "направление. Сменить направление?"},
	        {"shdd.question",                            "Вопрос:"},
	        {"shdd.reg_message",                         "Если Вы зарегистрированный пользователь, Вы можете "
	      	                                             +   "ввести регистрационный код."},
	        {"shdd.registration",                        "Регистрация"},
	        {"shdd.retry",                               "Повторить"},
	        {"shdd.search.enter_word",                   "Введите слово."},
	        {"shdd.search.find",                         "Перевод"},
	        {"shdd.search.fuzzy_find",                   "Варианты"},
	        {"shdd.search.history",                      "История"},
	        {"shdd.search.morf_find",                    "Базовые формы"},
	        {"shdd.select",                              "Выбрать"},
	        {"shdd.services",                            "Пакеты"},
        	{"shdd.settings.advanced_options",           "Дополнительные настройки"},
	        {"shdd.settings.font_size",                  "Размер шрифта"},
	        {"shdd.settings.initial_form_search",        "Поиск базовых форм"},
	        {"shdd.settings.locale.auto",                "Автоматически"},
	        {"shdd.settings.locale",                     "Язык интерфейса"},
	        {"shdd.settings.show_menu_items",            "Показать пункты меню"},
	        {"shdd.settings.variants_search",            "Поиск похожих слов"},
	        {"shdd.settings.word_navigation_mode",       "Показать курсор"},
	        {"shdd.settings",                            "Настройки"},
	        {"shdd.stop",                                "Стоп"},
	        {"shdd.translate.ControlsHelpMenuItem",      "Управление"},
	        {"shdd.translate.hidecursor",                "Скрыть курсор"},
	        {"shdd.translate.showcursor",                "Отобразить курсор"},
	        {"shdd.translate",                           "Перевод"},
	        {"shdd.version",                             "Версия"},
	        {"shdd.warning",                             "Внимание!"},
	        {"shdd.yes",                                 "Да"},
	        {"shdd.out_of_memory",                       "Недостаточно памяти!"},
	        {"shdd.sending.sms",                         "Идет отправка SMS..."},
	        {"shdd.sms.failed",                          "Автоматическая отправка SMS не удалась, "
	        		                                     +    "пожалуйста, попробуйте отправить сообщение вручную."},
	        {"shdd.sms.succeeded",                       "Сообщение было успешно отправлено. "
	                                                     +    "Через некоторое время Вы получите ответ с регистрационным кодом."}
		},
		// French strings
		{
			{"shdd.about.activeDirection",               "Direction active: %s."},
	        {"shdd.about.articles",                      "Nombre d'articles: %s. "},
	        {"shdd.about.service.demo",                  "Accès: d'essai."},
	        {"shdd.about.service.payed",                 "Accès: complet  jusqu'à %s."},
	        {"shdd.about",                               "À propos de"},
	        {"shdd.about_text",                          "Paquet de dictionnaires Oxford\n"
	                                                         +   "Version: %s\n"
	                                                         +   "\u00a9 Oxford University Press 2006\n"
	                                                         +   "\u00a9 Oxford University Press 2002\n"
	                                                         +   "\u00a9 Oxford University Press 2000\n"
	                                                         +   "Dictionary Engine: \u00a9 Lexicon Works, 2007\n"
	                                                         +   "[url=http://dictpack.example/Java/]Wap: dictpack.example/Java/[/url]\n"
	                                                         +   "Support: www.dictpack.example/support."},
	        {"shdd.help_text",                           "1-article précédente\n"
	                                                         +   "7-article suivante\n"
	                                                         +   "3-page d'en haut\n"
	                                                         +   "9-page d'en bas"},
	        {"shdd.back",                                "Arrière"},
	        {"shdd.buy",                                 "Acheter"},
	        {"shdd.buy_now",                             "Oui"},
	        {"shdd.cancel",                              "Annuler"},
	        {"shdd.cancelling",                          "Veuillez attendre. Déconnexion en cours."},
	        {"shdd.choose_action",                       "Choisir une action"},
	        {"shdd.continue",                            "Continuer"},
	        {"shdd.demo",                                "Essai"},
	        {"shdd.dictionaries",                        "Dictionnaires"},
	        {"shdd.directions.from",                     "De"},
	        {"shdd.directions.to",                       "Vers"},
	        {"shdd.directions",                          "Directions"},
	        {"shdd.done",                                "Terminé"},
	        {"shdd.error.critical",                      "Une erreur critique est survenue."},
	        {"shdd.error.failed_to_connect",             "Connexion au serveur impossible. Veuillez "
                                                         +   "contrôler les paramètres de connexion Java Internet. "
                                                         +   "Pour en savoir plus, veuillez contacter votre "
                                                         +   "prestataire de services pour portables."},
	        {"shdd.error.failed_to_login",               "Autorisation sur serveur rejetée. Voulez-vous essayer une autre fois?"},
	        {"shdd.error.failed_to_update",              "Téléchargement de la mise à niveau impossible. "
	                                                         +   "Veuillez contacter le paramétrage de votre connexion "
	                                                         +   "Internet. Pour en savoir plus, veuillez contacter "
	                                                         +   "votre prestataire de services pour portables."},
	        {"shdd.error.no_bases_for_direction",        "Le service que vous utilisez ne prend pas en charge "
		        											 +   "ce sens de traduction. Choisir un autre service."},
	        {"shdd.error.no_serial",                     "Veuillez saisir le code d'enregistrement."},
	        {"shdd.error.no_word_entered",               "Veuillez saisir un mot à traduire."},
	        {"shdd.error.whileparsing",                  "Réponse inattendue du serveur. Essayez de mettre à jour le "
	          	                                         +   "programme ou de contacter notre service d'aide à la clientèle."},
	        {"shdd.error",                               "Erreur!"},
	        {"shdd.exit",                                "Quitter"},
	        {"shdd.fontSize_10",                         "Moyenne"},
	        {"shdd.fontSize_12",                         "Grande"},
	        {"shdd.fontSize_14",                         "La plus grande"},
	        {"shdd.fontSize_7",                          "La plus petite"},
	        {"shdd.fontSize_8",                          "Petite"},
	        {"shdd.go",                                  "Aller"},
	        {"shdd.history",                             "Historique"},
	        {"shdd.info.access_denied",                  "Accès refusé. Vous devez modifier les permissions de l'application."},
	        {"shdd.info",                                "Infos"},
	        {"shdd.lang.Arabic",                         "Arabe"},
	        {"shdd.lang.Bulgarian",                      "Bulgare"},
	        {"shdd.lang.Catalan",                        "Catalan"},
	        {"shdd.lang.Croatian",                       "Croate"},
	        {"shdd.lang.Czech",                          "Tchèque"},
	        {"shdd.lang.Danish",                         "Danois"},
	        {"shdd.lang.Dutch",                          "Néerlandais"},
	        {"shdd.lang.English",                        "Anglais"},
	        {"shdd.lang.Estonian",                       "Estonien"},
	        {"shdd.lang.French",                         "Français"},
	        {"shdd.lang.German",                         "Allemand"},
	        {"shdd.lang.Greek",                          "Grec"},
	        {"shdd.lang.Hebrew",                         "Hébreu"},
	        {"shdd.lang.Hungarian",                      "Hongrois"},
	        {"shdd.lang.Italian",                        "Italien"},
	        {"shdd.lang.Japanese",                       "Japonais"},
	        {"shdd.lang.Latin",                          "Latin"},
	        {"shdd.lang.Lithuanian",                     "Lithuanien"},
	        {"shdd.lang.Norwegian",                      "Norvégien"},
	        {"shdd.lang.Polish",                         "Polonais"},
	        {"shdd.lang.Portuguese",                     "Portugais"},
	        {"shdd.lang.Romanian",                       "Roumain"},
	        {"shdd.lang.Russian",                        "Russe"},
	        {"shdd.lang.Serbian",                        "Serbe"},
	        {"shdd.lang.Slovenian",                      "Slovène"},
	        {"shdd.lang.Spanish",                        "Espagnol"},
	        {"shdd.lang.Swedish",                        "Suédois"},
	        {"shdd.lang.Turkish",                        "Turc"},
	        {"shdd.lang.Ukrainian",                      "Ukrainien"},
	        {"shdd.later",                               "Plus tard"},
	        {"shdd.network_phase_0",                     "Veuillez attendre..."},
	        {"shdd.network_phase_1",                     "Connexion en cours..."},
	        {"shdd.network_phase_2",                     "Attendre la réponse du serveur..."},
	        {"shdd.network_phase_3",                     "Données en cours de téléchargement..."},
	        {"shdd.network_phase_4",                     "Transfert en cours..."},
	        {"shdd.next",                                "Suivant"},
	        {"shdd.no",                                  "Non"},
	        {"shdd.ok",                                  "OK"},
	        {"shdd.please_wait",                         "Veuillez attendre..."},
	        {"shdd.previous",                            "Précédent"},
	        {"shdd.question.connect_to_internet",        "Une connexion Internet est requise pour que l'application fonctionne correctement."},
	        {"shdd.question.direction",                  "Voulez-vous inverser le sens de traduction?"},
	        {"shdd.question.invalid_direction",          "Le mot saisi ne correspond pas au sens de traduction "
		        										 +   "choisi. Voulez-vous sélectionner un autre sens?"},
	        {"shdd.question.reverse_direction",          "Le mot saisi ne peut être traduit qu'en utilisant le "
	                                                     +   "sens inverse de traduction. Voulez-vous inverser le "
	                                                     +   "sens de traduction?"},
	        {"shdd.question",                            "Question:"},
	        {"shdd.reg_message",                         "Si vous êtes un utilisateur enregistré, "
	        											 +   "saisissez votre code d'enregistrement."},
	        {"shdd.registration",                        "Enregistrement"},
	        {"shdd.retry",                               "Nouvel essai"},
	        {"shdd.search.enter_word",                   "Saisir un mot."},
	        {"shdd.search.find",                         "Traduire"},
	        {"shdd.search.fuzzy_find",                   "Variantes"},
	        {"shdd.search.history",                      "Historique"},
	        {"shdd.search.morf_find",                    "Formes de base"},
	        {"shdd.select",                              "Sélectionner"},
	        {"shdd.services",                            "Paquets"},
	        {"shdd.settings.advanced_options",           "Paramètres avancés"},
	        {"shdd.settings.font_size",                  "Taille de police"},
	        {"shdd.settings.initial_form_search",        "Recherche des formes de base"},
	        {"shdd.settings.locale.auto",                "Automatique"},
	        {"shdd.settings.locale",                     "Langue d'interface"},
	        {"shdd.settings.show_menu_items",            "Afficher les objets de menu"},
	        {"shdd.settings.variants_search",            "Variantes"},
	        {"shdd.settings.word_navigation_mode",       "Montrer le pointeur"},
	        {"shdd.settings",                            "Paramètres"},
	        {"shdd.stop",                                "Arrêter"},
	        {"shdd.translate.ControlsHelpMenuItem",      "Contrôles"},
	        {"shdd.translate.hidecursor",                "Masquer le pointeur"},
	        {"shdd.translate.showcursor",                "Montrer le pointeur"},
	        {"shdd.translate",                           "Traduire"},
	        {"shdd.version",                             "Version:"},
	        {"shdd.warning",                             "Attention!"},
	        {"shdd.yes",                                 "Oui"},
	        {"shdd.out_of_memory",                       "Not enough memory!"},
	        {"shdd.sending.sms",                         "SMS is being sent..."},
	        {"shdd.sms.failed",                          "SMS autosend has failed. Please try send it by hands."},
	        {"shdd.sms.succeeded",                       "SMS has been sent. You will receive a message with a serial soon."}
		},
		// Italian strings
		{
			{"shdd.about.activeDirection",               "Direzione attiva: %s."},
	        {"shdd.about.articles",                      "Numero di articoli: %s."},
	        {"shdd.about.service.demo",                  "Accesso: demo."},
	        {"shdd.about.service.payed",                 "Accesso: commerciale fino al %s."},
	        {"shdd.about",                               "Dettagli"},
	        {"shdd.about_text",                          "Collezione di dizionari Oxford\n"
	                                                     +   "Versione: %s\n"
	                                                     +   "\u00a9 Oxford University Press 2006\n"
	                                                     +   "\u00a9 Oxford University Press 2002\n"
	                                                     +   "\u00a9 Oxford University Press 2000\n"
	                                                     +   "Dictionary Engine: \u00a9 Lexicon Works, 2007\n"
	                                                     +   "[url=http://dictpack.example/Java/]Wap: dictpack.example/Java/[/url]\n"
	                                                     +   "Supporto: www.dictpack.example/support."},
	        {"shdd.help_text",                           "1-voce precedente\n"
	                                                     +   "7-voce successiva\n"
	                                                     +   "3-pagina in alto\n"
	                                                     +   "9-pagina in basso"},
	        {"shdd.back",                                "Indietro"},
	        {"shdd.buy",                                 "Comprare"},
	        {"shdd.buy_now",                             "Sì"},
	        {"shdd.cancel",                              "Cancella"},
	        {"shdd.cancelling",                          "Attendere... Sconnessione in corso"},
	        {"shdd.choose_action",                       "Scegli azione"},
	        {"shdd.continue",                            "Continua"},
	        {"shdd.demo",                                "Prova"},
	        {"shdd.dictionaries",                        "Dizionari"},
	        {"shdd.directions.from",                     "Da"},
	        {"shdd.directions.to",                       "A "},
	        {"shdd.directions",                          "Direzioni"},
	        {"shdd.done",                                "Fatto"},
	        {"shdd.error.critical",                      "Verificato Errore critico"},
	        {"shdd.error.failed_to_connect",             "Impossibile collegarsi al server. "
	                                                     +   "Controlla le impostazione di connessione Java Internet. "
	                                                     +   "Per più informazioni contatta il servizio provider."},
	        {"shdd.error.failed_to_login",               "Autorizzazione al server fallita. Riprovare?"},
	        {"shdd.error.failed_to_update",              "Impossibile scaricare aggiornamenti. "
	                                                     +   "Controlla le impostazione di connessione Internet. "
	                                                     +   "Per più informazioni contatta il servizio provider."},
	        {"shdd.error.no_bases_for_direction",        "Il servizio in 'uso non supporta questa direzione "
		        										 +   "della traduzione. Scegli un'altro servizio."},
	        {"shdd.error.no_serial",                     "Inserisci codice di registro"},
	        {"shdd.error.no_word_entered",               "Inserisci la parola per tradurre"},
	        {"shdd.error.whileparsing",                  "Risposta inaspettata dal server. "
	                                                     +   "Riprova ad aggiornare il programma o contatta il Servizio "
	                                                     +   "Clienti."},
	        {"shdd.error",                               "Errore!"},
	        {"shdd.exit",                                "Esci"},
	        {"shdd.fontSize_10",                         "Medio"},
	        {"shdd.fontSize_12",                         "Grande"},
	        {"shdd.fontSize_14",                         "Il più grande"},
	        {"shdd.fontSize_7",                          "Il più piccolo"},
	        {"shdd.fontSize_8",                          "Piccolo"},
	        {"shdd.go",                                  "Vai"},
	        {"shdd.history",                             "Storia"},
	        {"shdd.info.access_denied",                  "Accesso è respinto. Bisogna modificare autorizzazione all'applicazione"},
	        {"shdd.info",                                "Info"},
	        {"shdd.lang.Arabic",                         "Arabo"},
	        {"shdd.lang.Bulgarian",                      "Bulgaro"},
	        {"shdd.lang.Catalan",                        "Catalano"},
	        {"shdd.lang.Croatian",                       "Croato"},
	        {"shdd.lang.Czech",                          "Ceco"},
	        {"shdd.lang.Danish",                         "Danese"},
	        {"shdd.lang.Dutch",                          "Olandese"},
	        {"shdd.lang.English",                        "Inglese"},
	        {"shdd.lang.Estonian",                       "Estone"},
	        {"shdd.lang.French",                         "Francese"},
	        {"shdd.lang.German",                         "Tedesco"},
	        {"shdd.lang.Greek",                          "Greco"},
	        {"shdd.lang.Hebrew",                         "Ebreo"},
	        {"shdd.lang.Hungarian",                      "Ungherese"},
	        {"shdd.lang.Italian",                        "Italiano"},
	        {"shdd.lang.Japanese",                       "Giapponese"},
	        {"shdd.lang.Latin",                          "Latino"},
	        {"shdd.lang.Lithuanian",                     "Lituano"},
	        {"shdd.lang.Norwegian",                      "Norvegese"},
	        {"shdd.lang.Polish",                         "Polacco"},
	        {"shdd.lang.Portuguese",                     "Portughese"},
	        {"shdd.lang.Romanian",                       "Romeno"},
	        {"shdd.lang.Russian",                        "Russo"},
	        {"shdd.lang.Serbian",                        "Serbo"},
	        {"shdd.lang.Slovenian",                      "Sloveno"},
	        {"shdd.lang.Spanish",                        "Spagnolo"},
	        {"shdd.lang.Swedish",                        "Svedese"},
	        {"shdd.lang.Turkish",                        "Turco"},
	        {"shdd.lang.Ukrainian",                      "Ucraino"},
	        {"shdd.later",                               "Più tardi"},
	        {"shdd.network_phase_0",                     "Attendere... "},
	        {"shdd.network_phase_1",                     "Connessione in corso..."},
	        {"shdd.network_phase_2",                     "Sta aspettando la risposta del server..."},
	        {"shdd.network_phase_3",                     "Sta scaricando data..."},
	        {"shdd.network_phase_4",                     "Sta complettando trasferimento..."},
	        {"shdd.next",                                "Successivo"},
	        {"shdd.no",                                  "No"},
	        {"shdd.ok",                                  "Ok"},
	        {"shdd.please_wait",                         "Attendere..."},
	        {"shdd.previous",                            "Precedente"},
	        {"shdd.question.connect_to_internet",        "Per funzionamento corretto dell'applicazione è richiesta la connessione Internet."},
	        {"shdd.question.direction",                  "Invertire la direzione della traduzione?"},
	        {"shdd.question.invalid_direction",          "La parola inserita non corrisponde alla direzione della "
		        										 +   "traduzione scelta. Scegliere un'altra direzione?"},
	        {"shdd.question.reverse_direction",          "La parola inserita può essere tradotta solo invertendo la "
	                                                     +   "direzione della traduzione. Invertire la direzione?"},
	        {"shdd.question",                            "Domanda:"},
	        {"shdd.reg_message",                         "Se sei utente registrato puoi inserire il tuo codice di registro."},
	        {"shdd.registration",                        "Registrazione"},
	        {"shdd.retry",                               "Riprova"},
	        {"shdd.search.enter_word",                   "Inserisci parola"},
	        {"shdd.search.find",                         "Tradurre"},
	        {"shdd.search.fuzzy_find",                   "Varianti"},
	        {"shdd.search.history",                      "Storia"},
	        {"shdd.search.morf_find",                    "Forme di base"},
	        {"shdd.select",                              "Seleziona"},
	        {"shdd.services",                            "Pacchetti"},
	        {"shdd.settings.advanced_options",           "Impostazioni avvanzate"},
	        {"shdd.settings.font_size",                  "Dimensione del font"},
	        {"shdd.settings.initial_form_search",        "Ricerca delle forme di base"},
	        {"shdd.settings.locale.auto",                "Auto"},
	        {"shdd.settings.locale",                     "Lingua dell'interfaccia"},
	        {"shdd.settings.show_menu_items",            "Mostrare voci del menu"},
	        {"shdd.settings.variants_search",            "Varianti"},
	        {"shdd.settings.word_navigation_mode",       "Mostrare cursore"},
	        {"shdd.settings",                            "Impostazioni  "},
	        {"shdd.stop",                                "Ferma"},
	        {"shdd.translate.ControlsHelpMenuItem",      "Controlli"},
	        {"shdd.translate.hidecursor",                "Nascondere cursore"},
	        {"shdd.translate.showcursor",                "Mostrare cursore"},
	        {"shdd.translate",                           "Tradurre"},
	        {"shdd.version",                             "Versione:"},
	        {"shdd.warning",                             "Allarme!"},
	        {"shdd.yes",                                 "Sì"},
	        {"shdd.out_of_memory",                       "Not enough memory!"},
	        {"shdd.sending.sms",                         "SMS is being sent..."},
	        {"shdd.sms.failed",                          "SMS autosend has failed. Please try send it by hands."},
	        {"shdd.sms.succeeded",                       "SMS has been sent. You will receive a message with a serial soon."}
		},
		// German strings
		{
			{"shdd.about.activeDirection",               "Tätige Richtung: %s."},
	        {"shdd.about.articles",                      "Anzahl der Artikel: %s."},
	        {"shdd.about.service.demo",                  "Zugang: demo."},
	        {"shdd.about.service.payed",                 "Zugang: voll bis zum %s."},
	        {"shdd.about",                               "Info"},
	        {"shdd.about_text",                          "Set der Oxford-Wörterbücher\n"
	                                                     +   "Version: %s\n"
	                                                     +   "\u00a9 Oxford University Press 2006\n"
	                                                     +   "\u00a9 Oxford University Press 2002\n"
	                                                     +   "\u00a9 Oxford University Press 2000\n"
	                                                     +   "Dictionary Engine: \u00a9 Lexicon Works, 2007\n"
	                                                     +   "[url=http://dictpack.example/Java/]Wap: dictpack.example/Java/[/url]\n"
	                                                     +   "Kundenbedienung: www.dictpack.example/support."},
	        {"shdd.help_text",                           "1-den vorigen Artikel\n"
	                                                     +   "7-den nächsten Artikel\n"
                                                         +   "3-Seite oben\n"
                                                         +   "9-Seite unten"},
	        {"shdd.back",                                "Zurück"},
	        {"shdd.buy",                                 "Kaufen"},
	        {"shdd.buy_now",                             "Ja"},
	        {"shdd.cancel",                              "Abbruch"},
	        {"shdd.cancelling",                          "Bitte, warten Sie. Verbindung-trennung"},
	        {"shdd.choose_action",                       "Bitte, wählen Sie die Aktion"},
	        {"shdd.continue",                            "weiter"},
	        {"shdd.demo",                                "Demo"},
	        {"shdd.dictionaries",                        "Wörterbücher"},
	        {"shdd.directions.from",                     "Aus"},
	        {"shdd.directions.to",                       "In"},
	        {"shdd.directions",                          "Richtungen"},
	        {"shdd.done",                                "OK"},
	        {"shdd.error.critical",                      "Kritischer Fehler kommt vor"},
	        {"shdd.error.failed_to_connect",             "Der Verbindungsversuch ist fehlgeschlagen. "
	                                                     +   "Prüfen Sie die Verbindungseinstellungen des Internet."
	                                                     +   "Für weitere Infos wenden Sie sich an Ihren Mobilfunkdienstleister"},
	        {"shdd.error.failed_to_login",               "Zugriff nicht gestattet. Möchten Sie erneut versuchen?"},
	        {"shdd.error.failed_to_update",              "Nicht im Stande Update herunterzuladen. Bitte, prüfen "
		                                                 +   "Sie die Verbindungseinstellungen des Internet. "
		                                                 +   "Bitte, wenden Sie sich an Ihre Mobilfunkdienstleister."},
	        {"shdd.error.no_bases_for_direction",        "Dieser Service unterstützt diese Übersetzugrictung nicht. "
		        										 +   "Bitte, wählen Sie einen anderen Service."},
	        {"shdd.error.no_serial",                     "Bitte, geben Sie den Freischaltcode ein."},
	        {"shdd.error.no_word_entered",               "Bitte, geben Sie das Wort zur Übersetzung ein."},
	        {"shdd.error.whileparsing",                  "Eine unerwartete Server-Antwort. Bitte, aktualisieren Sie "
	                                                         +   "das Programm oder wenden Sie sich an die Kundenbedienungservice."},
	        {"shdd.error",                               "Fehler!"},
	        {"shdd.exit",                                "Schließen"},
	        {"shdd.fontSize_10",                         "Mittel"},
	        {"shdd.fontSize_12",                         "Groß"},
	        {"shdd.fontSize_14",                         "der größte"},
	        {"shdd.fontSize_7",                          "der kleinste"},
	        {"shdd.fontSize_8",                          "klein"},
	        {"shdd.go",                                  "Gehen Sie zu"},
	        {"shdd.history",                             "History"},
	        {"shdd.info.access_denied",                  "Zugriff verweigert. Sie brauchen die Programmberechtigung zu ändern."},
	        {"shdd.info",                                "Info"},
	        {"shdd.lang.Arabic",                         "Arabisch"},
	        {"shdd.lang.Bulgarian",                      "Bulgarisch"},
	        {"shdd.lang.Catalan",                        "Katalanisch"},
	        {"shdd.lang.Croatian",                       "Kroatisch"},
	        {"shdd.lang.Czech",                          "Tschechisch"},
	        {"shdd.lang.Danish",                         "Dänisch"},
	        {"shdd.lang.Dutch",                          "Niederländisch"},
	        {"shdd.lang.English",                        "Englisch"},
	        {"shdd.lang.Estonian",                       "Estnisch"},
	        {"shdd.lang.French",                         "Französisch"},
	        {"shdd.lang.German",                         "Deutsch"},
	        {"shdd.lang.Greek",                          "Griechisch"},
	        {"shdd.lang.Hebrew",                         "Iwrith"},
	        {"shdd.lang.Hungarian",                      "Ungarisch"},
	        {"shdd.lang.Italian",                        "Italienisch"},
	        {"shdd.lang.Japanese",                       "Japanisch"},
	        {"shdd.lang.Latin",                          "Lateinisch"},
	        {"shdd.lang.Lithuanian",                     "Litauisch"},
	        {"shdd.lang.Norwegian",                      "Norwegisch"},
	        {"shdd.lang.Polish",                         "Polisch"},
	        {"shdd.lang.Portuguese",                     "Portugiesisch"},
	        {"shdd.lang.Romanian",                       "Rumänisch"},
	        {"shdd.lang.Russian",                        "Russisch"},
	        {"shdd.lang.Serbian",                        "Serbisch"},
	        {"shdd.lang.Slovenian",                      "Slowenisch"},
	        {"shdd.lang.Spanish",                        "Spanisch"},
	        {"shdd.lang.Swedish",                        "Schwedisch"},
	        {"shdd.lang.Turkish",                        "Türkisch"},
	        {"shdd.lang.Ukrainian",                      "Ukrainisch"},
	        {"shdd.later",                               "Später"},
	        {"shdd.network_phase_0",                     "Bitte, warten Sie..."},
	        {"shdd.network_phase_1",                     "Verbindungsaufbau läuft..."},
	        {"shdd.network_phase_2",                     "Warten auf eine Server-Antwort"},
	        {"shdd.network_phase_3",                     "Daten herunterladend"},
	        {"shdd.network_phase_4",                     "Datenübertragung abschliessend"},
	        {"shdd.next",                                "Nächste"},
	        {"shdd.no",                                  "Nein"},
	        {"shdd.ok",                                  "Ok"},
	        {"shdd.please_wait",                         "Bitte, warten Sie..."},
	        {"shdd.previous",                            "voherig"},
	        {"shdd.question.connect_to_internet",        "Für angemessene Programmbenutzung brauchen Sie die Internet Verbindung."},
	        {"shdd.question.direction",                  "Möchten Sie die Übersetzungsrichtung wechseln?"},
	        {"shdd.question.invalid_direction",          "Das eingegebene Wort entspricht der gewählten "
		        										 +   "Übersetzungsrichtung nicht. Möchten Sie eine andere "
		        										 +   "Richtung wählen?"},
	        {"shdd.question.reverse_direction",          "Das eingegebene Wort kann nur durch eine Rückwärtsübersetzungsrichtung "
	                                                     +   "übersetzt sein. Möchten Sie die Übersetzungsrichtung wechseln?"},
	        {"shdd.question",                            "Frage:"},
	        {"shdd.reg_message",                         "Falls Sie ein registrierter Benutzer sind, können Sie Ihren Freischaltcode eingeben."},
	        {"shdd.registration",                        "Registration"},
	        {"shdd.retry",                               "erneut versuchen"},
	        {"shdd.search.enter_word",                   "Bitte, geben Sie das Wort ein."},
	        {"shdd.search.find",                         "Übersetzen"},
	        {"shdd.search.fuzzy_find",                   "Variante"},
	        {"shdd.search.history",                      "History"},
	        {"shdd.search.morf_find",                    "Grundformen"},
	        {"shdd.select",                              "Wählen Sie"},
	        {"shdd.services",                            "Pakete"},
	        {"shdd.settings.advanced_options",           "Erweiterte Einstellungen"},
	        {"shdd.settings.font_size",                  "Schriftgrad"},
	        {"shdd.settings.initial_form_search",        "Suche nach Grundformen"},
	        {"shdd.settings.locale.auto",                "Auto"},
	        {"shdd.settings.locale",                     "Schnittstellensprache"},
	        {"shdd.settings.show_menu_items",            "Menüpunkte"},
	        {"shdd.settings.variants_search",            "Variante"},
	        {"shdd.settings.word_navigation_mode",       "Cursor zeigen"},
	        {"shdd.settings",                            "Einstellungen"},
	        {"shdd.stop",                                "Stop"},
	        {"shdd.translate.ControlsHelpMenuItem",      "Steuerelemente"},
	        {"shdd.translate.hidecursor",                "Cursor verbergen"},
	        {"shdd.translate.showcursor",                "Cursor zeigen"},
	        {"shdd.translate",                           "Übersetzen"},
	        {"shdd.version",                             "Version:"},
	        {"shdd.warning",                             "Achtung!"},
	        {"shdd.yes",                                 "Ja"},
	        {"shdd.out_of_memory",                       "Not enough memory!"},
	        {"shdd.sending.sms",                         "SMS is being sent..."},
	        {"shdd.sms.failed",                          "SMS autosend has failed. Please try send it by hands."},
	        {"shdd.sms.succeeded",                       "SMS has been sent. You will receive a message with a serial soon."}
		},
		// Spanish strings
		{
			{"shdd.about.activeDirection",               "Dirección activa: %s."},
	        {"shdd.about.articles",                      "Número de artículos: %s."},
	        {"shdd.about.service.demo",                  "Acceso: demo."},
	        {"shdd.about.service.payed",                 "Acceso: completo hasta %s."},
	        {"shdd.about",                               "Acerca de"},
	        {"shdd.about_text",                          "Paquete de diccionarios Oxford\n"
	                                                     +   "Version: %s\n"
	                                                     +   "\u00a9 Oxford University Press 2006\n"
	                                                     +   "\u00a9 Oxford University Press 2002\n"
	                                                     +   "\u00a9 Oxford University Press 2000\n"
	                                                     +   "Dictionary Engine: \u00a9 Lexicon Works, 2007\n"
	                                                     +   "[url=http://dictpack.example/Java/]Wap: dictpack.example/Java/[/url]\n"
	                                                     +   "Support: www.dictpack.example/support."},
	        {"shdd.help_text",                           "1-artículo anterior\n"
	                                                     +   "7-siguiente artículo\n"
	                                                     +   "3-página arriba\n"
	                                                     +   "9-página abajo"},
	        {"shdd.back",                                "Atras"},
	        {"shdd.buy",                                 "Comprar"},
	        {"shdd.buy_now",                             "Si"},
	        {"shdd.cancel",                              "Cancelar"},
	        {"shdd.cancelling",                          "Por favor, espere. Desconexión en progreso."},
	        {"shdd.choose_action",                       "Elegir acción"},
	        {"shdd.continue",                            "Continuar"},
	        {"shdd.demo",                                "Prueba"},
	        {"shdd.dictionaries",                        "Diccionarios"},
	        {"shdd.directions.from",                     "De"},
	        {"shdd.directions.to",                       "A"},
	        {"shdd.directions",                          "Direcciones"},
	        {"shdd.done",                                "Hecho"},
	        {"shdd.error.critical",                      "Se ha producido un error crítico."},
	        {"shdd.error.failed_to_connect",             "No se pudo conectar al servidor. Por favor, compruebe"
                                                         +   " las opciones de conexión a Internet Java. "
                                                         +   "Para más información contacte con su proveedor"
                                                         +   " de servicios móviles. "},
	        {"shdd.error.failed_to_login",               "Autorización fallida en el servidor. ¿Quiere intentarlo otra vez?"},
	        {"shdd.error.failed_to_update",              "No se pudo descargar la actualización. Por favor, "
		                                                 +   "compruebe las opciones de conexión a Internet. "
		                                                 +   "Para más información contacte con su proveedor de servicios móviles."},
	        {"shdd.error.no_bases_for_direction",        "El servicio que usa no soporta esa direcció"
		        										 +   "n de tradición. Elija otro servicio."},
	        {"shdd.error.no_serial",                     "Por favor, introduzca el código de registro."},
	        {"shdd.error.no_word_entered",               "Por favor, introduzca una palabra para traducir."},
	        {"shdd.error.whileparsing",                  "Respuesta inesperada del servidor. Por favor, intente actualizar "
	                                                         +   "el programa o contacte nuestro Servicio de Atención al Cliente."},
	        {"shdd.error",                               "¡Error!"},
	        {"shdd.exit",                                "Salir"},
	        {"shdd.fontSize_10",                         "Medio"},
	        {"shdd.fontSize_12",                         "Grande"},
	        {"shdd.fontSize_14",                         "El más grande"},
	        {"shdd.fontSize_7",                          "El más pequeño"},
	        {"shdd.fontSize_8",                          "Pequeño"},
	        {"shdd.go",                                  "Ir"},
	        {"shdd.history",                             "Historial"},
	        {"shdd.info.access_denied",                  "Acceso denegado. Necesita cambiar los permisos de aplicaciones."},
	        {"shdd.info",                                "Info"},
	        {"shdd.lang.Arabic",                         "Árabe"},
	        {"shdd.lang.Bulgarian",                      "Búlgaro"},
	        {"shdd.lang.Catalan",                        "Catalán"},
	        {"shdd.lang.Croatian",                       "Croata"},
	        {"shdd.lang.Czech",                          "Checo"},
	        {"shdd.lang.Danish",                         "Danés"},
	        {"shdd.lang.Dutch",                          "Holandés"},
	        {"shdd.lang.English",                        "Inglés"},
	        {"shdd.lang.Estonian",                       "Estonio"},
	        {"shdd.lang.French",                         "Francés"},
	        {"shdd.lang.German",                         "Alemán"},
	        {"shdd.lang.Greek",                          "Griego"},
	        {"shdd.lang.Hebrew",                         "Hebreo"},
	        {"shdd.lang.Hungarian",                      "Húngaro"},
	        {"shdd.lang.Italian",                        "Italiano"},
	        {"shdd.lang.Japanese",                       "Japonés"},
	        {"shdd.lang.Latin",                          "Latín"},
	        {"shdd.lang.Lithuanian",                     "Lituano"},
	        {"shdd.lang.Norwegian",                      "Noruego"},
	        {"shdd.lang.Polish",                         "Polaco"},
	        {"shdd.lang.Portuguese",                     "Portugués"},
	        {"shdd.lang.Romanian",                       "Rumano"},
	        {"shdd.lang.Russian",                        "Ruso"},
	        {"shdd.lang.Serbian",                        "Serbio"},
	        {"shdd.lang.Slovenian",                      "Esloveno"},
	        {"shdd.lang.Spanish",                        "Español"},
	        {"shdd.lang.Swedish",                        "Sueco"},
	        {"shdd.lang.Turkish",                        "Turco"},
	        {"shdd.lang.Ukrainian",                      "Ucraniano"},
	        {"shdd.later",                               "Después"},
	        {"shdd.network_phase_0",                     "Por favor, espere..."},
	        {"shdd.network_phase_1",                     "Conectando..."},
	        {"shdd.network_phase_2",                     "Esperando respuesta del servidor..."},
	        {"shdd.network_phase_3",                     "Descargando información..."},
	        {"shdd.network_phase_4",                     "Completando transferencia..."},
	        {"shdd.next",                                "Siguiente"},
	        {"shdd.no",                                  "No"},
	        {"shdd.ok",                                  "Ok"},
	        {"shdd.please_wait",                         "Por favor, espere..."},
	        {"shdd.previous",                            "Previo"},
	        {"shdd.question.connect_to_internet",        "La conexión de internet se necesita para el correcto funcionamiento de la aplicación."},
	        {"shdd.question.direction",                  "¿Querría volver a la dirección inversa de dirección?"},
	        {"shdd.question.invalid_direction",          "La palabra introducida no corresponde a la traducción de dirección "
		        										 +   "elegida. ¿Querría seleccionar otra dirección?"},
	        {"shdd.question.reverse_direction",          "La palabra introducida sólo puede ser traducida usando la dirección "
	                                                     +   "inversa de traducción. ¿Querría seleccionar la dirección inversa?"},
	        {"shdd.question",                            "Pregunta:"},
	        {"shdd.reg_message",                         "Si es un usuario registrado puede introducir el código de registro."},
	        {"shdd.registration",                        "Registro"},
	        {"shdd.retry",                               "Reintentar"},
	        {"shdd.search.enter_word",                   "Por favor, introduzca una palabra"},
	        {"shdd.search.find",                         "Traducir"},
	        {"shdd.search.fuzzy_find",                   "Variantes"},
	        {"shdd.search.history",                      "Historial"},
	        {"shdd.search.morf_find",                    "Forma base"},
	        {"shdd.select",                              "Seleccionar"},
	        {"shdd.services",                            "Paquetes"},
	        {"shdd.settings.advanced_options",           "Configuración avanzada"},
	        {"shdd.settings.font_size",                  "Tamaño de fuente"},
	        {"shdd.settings.initial_form_search",        "Buscar forma base"},
	        {"shdd.settings.locale.auto",                "Auto"},
	        {"shdd.settings.locale",                     "Idioma del Interfaz"},
	        {"shdd.settings.show_menu_items",            "Mostrar objetos de menú"},
	        {"shdd.settings.variants_search",            "Variantes"},
	        {"shdd.settings.word_navigation_mode",       "Mostrar cursor"},
	        {"shdd.settings",                            "Configuración"},
	        {"shdd.stop",                                "Parar"},
	        {"shdd.translate.ControlsHelpMenuItem",      "Controles"},
	        {"shdd.translate.hidecursor",                "Ocultar cursor"},
	        {"shdd.translate.showcursor",                "Mostrar cursor"},
	        {"shdd.translate",                           "Traducir"},
	        {"shdd.version",                             "Versión:"},
	        {"shdd.warning",                             "¡Aviso!"},
	        {"shdd.yes",                                 "Si"},
	        {"shdd.out_of_memory",                       "Not enough memory!"},
	        {"shdd.sending.sms",                         "SMS is being sent..."},
	        {"shdd.sms.failed",                          "SMS autosend has failed. Please try send it by hands."},
	        {"shdd.sms.succeeded",                       "SMS has been sent. You will receive a message with a serial soon."}
		}
	};
	
	/**
	 * Locale accepted by the last successful setLocale, starting as the first entry of languages.
	 * Within this class it is read and written only inside synchronized static methods, so
	 * getLocale and setLocale share the class monitor. This line and the next must stay below both
	 * arrays. Static initializers run in textual order, and the compiler rejects a simple-name
	 * reference to a static field declared further down as an illegal forward reference.
	 */
	private static Language currentLocale = languages[0];
	/**
	 * Table that translate searches, kept in step with currentLocale. Both fields are assigned
	 * together in setLocale under the same lock, so a synchronized reader never sees one
	 * language's texts paired with another language's locale. It starts at table 0, matching
	 * languages[0] above. A failed match leaves it untouched, so it stays on the last table
	 * setLocale matched. The assignment stores a reference, so it points at the same row arrays
	 * held in stringTables.
	 */
	private static String[][] currentTable = stringTables[0];

	/**
	 * Private and empty, so no instance can be created from outside the class. Together with the
	 * final class modifier, this leaves the class as a holder of static state and static methods
	 * only, all called on the class itself.
	 */
	private LocalizedStrings() { }

	/**
	 * Picks the interface language from the platform's locale property and applies it through
	 * setLocale. The string handling runs without the lock, and only the final setLocale call
	 * takes it, so a concurrent translate sees either the old table or the new one, never a mix.
	 * Whether any table is chosen depends on how Language.isSameAs compares the trimmed string
	 * with the entries of languages. When nothing matches, the previous locale stays in force;
	 * before any successful call, that is the first entry.
	 */
	public static void detectLocale() {
		// Java ME platforms report their locale in the microedition.locale system property,
		// typically a language code optionally followed by a dash and a region, for example
		// "en-US". System.getProperty returns null when the property is not defined, and the next
		// check handles that case.
		String locale = System.getProperty("microedition.locale");
		// Only a non-null value is searched for a separator, because calling indexOf on null would
		// throw NullPointerException. A null property skips straight to the construction below,
		// with locale still null.
		if (locale != null) {
			// Position of the first dash, or -1 when the value contains none. Only the part before
			// the dash is kept, so the region suffix plays no part in matching. For "en-US" the
			// dash is at index 2.
			int sepPos = locale.indexOf('-');
			// Keeps the characters from index 0 up to, but not including, the dash. Tracing
			// "ru-RU": sepPos is 2, and substring(0, 2) gives "ru". A value without a dash, such
			// as "de", skips this step and is used whole. Only the first dash counts, so a longer
			// tag such as "sr-Latn-RS" also reduces to "sr".
			if (sepPos != -1)
				locale = locale.substring(0, sepPos);
		}
		// Wraps the language part in a new Language and hands it to setLocale, which compares it
		// with each known entry. On success this new object becomes currentLocale, not the
		// matching entry from languages. getLocale afterwards returns this instance.
		setLocale(new Language(locale));
	}

	/**
	 * Returns the locale set by the last successful setLocale, or languages[0] before any call has
	 * succeeded. Because it is synchronized on the class, it cannot interleave with setLocale. The
	 * lock also makes the latest write visible to threads other than the one that made it. The
	 * returned object may be one a caller built itself, since setLocale stores its argument rather
	 * than the entry it matched.
	 */
	public static synchronized Language getLocale() {
		return currentLocale;
	}

	/**
	 * Switches both the lookup table and the reported locale to the first entry of languages that
	 * isSameAs judges to match the argument. The search is linear over the short languages array.
	 * When no entry matches, the method returns without changing anything, so an unsupported
	 * locale leaves the previous language active instead of clearing the table. The method is
	 * synchronized so that getLocale and translate, which lock the same class monitor, see the two
	 * field assignments together.
	 */
	public static synchronized void setLocale(Language locale) {
		// The index i is shared between the two arrays: a match at position i is what selects
		// stringTables[i]. The stored entry receives the isSameAs call and the argument is passed
		// in. The result therefore follows that method's rules for whichever side it treats as the
		// reference.
		for(int i = 0; i < languages.length; i++)
			if (languages[i].isSameAs(locale)) {
				// The table is assigned before the locale. Both writes happen while holding the
				// lock, and every reader holds it too, so other synchronized code cannot observe
				// the order between them. For example, a match at i = 1 selects the second table,
				// the block commented as Russian strings, and translate then answers from it.
				currentTable = stringTables[i];
				// Stores the caller's object rather than languages[i]. Anything the argument
				// carries beyond what isSameAs compares is kept and later returned by getLocale.
				currentLocale = locale;
				// Stops at the first match. Without it the loop would keep comparing. If two
				// entries in languages matched the same argument, the later entry's table would
				// then overwrite the earlier choice.
				return;
			}
	}
	
	/**
	 * Exposes the supported locales in the same order as the string tables, so position i here
	 * corresponds to table i; for example, the array could fill a language choice list. The method
	 * is not synchronized. This works because the field is final and assigned once during class
	 * initialization, so the reference never changes.
	 */
	public static final Language[] getLocales() {
		// Returns the array field itself, not a new array. Every caller receives the same instance
		// that setLocale searches.
		return languages;
	}

	/**
	 * Looks up the display text for a key in the current locale's table. The method holds the
	 * class lock for the whole scan, so setLocale cannot switch tables midway and every row
	 * examined comes from one language. There is no fallback to the English table: a key missing
	 * from the current table comes back unchanged. The returned value is the stored text as
	 * written, so a caller that needs its '%s' filled in must do that itself.
	 */
	public static synchronized String translate(String key) {
		// Scans linearly from row 0, comparing each stored key with compareTo and accepting only a
		// result of 0, which for strings means the same character sequence. Tracing a lookup in
		// the Russian table, translate("shdd.yes") walks past the earlier rows and returns "Да". A
		// null key makes String.compareTo throw NullPointerException on the first row. The cost
		// grows with table length, since every miss visits all rows before falling through.
		for(int i = 0; i < currentTable.length; i++)
			if (0 == currentTable[i][0].compareTo(key))
				return currentTable[i][1];
		// Reached only when no row matched. Every stored text is a non-null literal and a non-null
		// key is returned as is, so a non-null key always yields a non-null string. An unmatched
		// key appears in the interface as its dotted name, for example "shdd.unknown" shown
		// literally.
		return key;	// No key translation found, just return the key as is
	}
}
