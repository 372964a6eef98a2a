/*
 * Builds the list of debug-menu command handlers that the debug service asks for, and the list
 * stays empty in production builds. Each handler reports a fixed id through getId(). Its usage()
 * describes one choice parameter whose first option, "---", does nothing. When a message arrives,
 * the handler reads the chosen option from the message's first decoded value and writes a matching
 * entry in SettingsVars. It then replies with code 219, carrying the accepted option text, or an
 * empty string when the option is not recognised.
 */
package com.sylarix.fishdomdd;

import com.sylarix.enterprise.appcat.CheatDescriptor;
import com.sylarix.enterprise.appcat.ICommandHandler;
import com.sylarix.enterprise.appcat.appcatclient.DebugService;
import com.sylarix.enterprise.tcplib.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppcatExtension implements DebugService.Extension
{
	@Override
	public ArrayList<ICommandHandler> getHandlers() {
		ArrayList<ICommandHandler> handlers = new ArrayList<>();
		// Handlers are only registered when the build is not production; otherwise the caller gets
		// an empty list and no cheat can change SettingsVars.
		if (!Utils.isProductionBuild()) {
			// Проверка источника установки
			handlers.add(new ICommandHandler() {
				// Name of the SettingsVars boolean that this handler toggles; each handler below
				// keeps its own key in the same way.
				private final String VAR_CHECKINSTALLER = "check_installer";
				@Override
				public String usage() {
					// The descriptor embeds getId(), so the id in the menu always matches the id
					// this handler answers to; the unnamed parameter offers "---" first as an idle
					// choice.
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", new String[]{ "---", "Включить", "Отключить" })
					};
					return new CheatDescriptor("Проверка источника установки", getId(), parameters)
							.describe();
				}

				@Override
				public Message handleMessage(Message message) {
					// Only the first decoded value is read; its text must match an option label
					// exactly, because the comparison is case-sensitive.
					String answer = (String) message.decode().get(0);
					if(answer.equals("Включить")) {
						SettingsVars.SetBool(VAR_CHECKINSTALLER, true);
					} else if(answer.equals("Отключить")) {
						SettingsVars.SetBool(VAR_CHECKINSTALLER, false);
					} else {
						// Any other value, including the "---" placeholder, writes nothing, and
						// the reply carries an empty string so the caller can tell the choice was
						// rejected.
						answer = "";
					}
					// Sync is called on every message, even when nothing was written.
					SettingsVars.Sync();
					return new Message(219, answer);
				}

				@Override
				public int getId() {
					// Ids are fixed per handler: 300, 302, 304, 305, 306, 307, 308 in list order.
					return 300;
				}
			});

			// Режим разработчика
			handlers.add(new ICommandHandler() {
				private final String VAR_DEVMODE = "dev_mode";
				@Override
				public String usage() {
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", new String[]{ "---", "Включить", "Отключить" })
					};
					return new CheatDescriptor("Режим разработчика", getId(), parameters).describe();
				}

				@Override
				public Message handleMessage(Message message) {
					String answer = (String) message.decode().get(0);
					if(answer.equals("Включить")) {
						SettingsVars.SetBool(VAR_DEVMODE, true);
					} else if(answer.equals("Отключить")) {
						SettingsVars.SetBool(VAR_DEVMODE, false);
					} else {
						answer = "";
					}
					SettingsVars.Sync();
					return new Message(219, answer);
				}

				@Override
				public int getId() {
					return 302;
				}
			});

			// Алиасы на сервера для QA
			handlers.add(new ICommandHandler() {
				private final String VAR_UPDATES_SERVER_URL = "CurrentUpdatesServer";
				// A LinkedHashMap keeps insertion order, so the menu lists "---" first, then
				// Default, then servers 1 to 40. Each value is the name of another settings key,
				// not an address.
				private final Map<String, String> PARAMS = new LinkedHashMap<String, String>() {{
					put("---", "");
					put("Default (safe)", "UpdatesServerUrl");
					put("QA Sandox server 1 (unsafe)", "UpdatesServerUrl1");
					put("QA Sandox server 2 (unsafe)", "UpdatesServerUrl2");
					put("QA Sandox server 3 (unsafe)", "UpdatesServerUrl3");
					put("QA Sandox server 4 (unsafe)", "UpdatesServerUrl4");
					put("QA Sandox server 5 (unsafe)", "UpdatesServerUrl5");
					put("QA Sandox server 6 (unsafe)", "UpdatesServerUrl6");
					put("QA Sandox server 7 (unsafe)", "UpdatesServerUrl7");
					put("QA Sandox server 8 (unsafe)", "UpdatesServerUrl8");
					put("QA Sandox server 9 (unsafe)", "UpdatesServerUrl9");
					put("QA Sandox server 10 (unsafe)", "UpdatesServerUrl10");
					put("QA Sandox server 11 (unsafe)", "UpdatesServerUrl11");
					put("QA Sandox server 12 (unsafe)", "UpdatesServerUrl12");
					put("QA Sandox server 13 (unsafe)", "UpdatesServerUrl13");
					put("QA Sandox server 14 (unsafe)", "UpdatesServerUrl14");
					put("QA Sandox server 15 (unsafe)", "UpdatesServerUrl15");
					put("QA Sandox server 16 (unsafe)", "UpdatesServerUrl16");
					put("QA Sandox server 17 (unsafe)", "UpdatesServerUrl17");
					put("QA Sandox server 18 (unsafe)", "UpdatesServerUrl18");
					put("QA Sandox server 19 (unsafe)", "UpdatesServerUrl19");
					put("QA Sandox server 20 (unsafe)", "UpdatesServerUrl20");
					put("QA Sandox server 21 (unsafe)", "UpdatesServerUrl21");
					put("QA Sandox server 22 (unsafe)", "UpdatesServerUrl22");
					put("QA Sandox server 23 (unsafe)", "UpdatesServerUrl23");
					put("QA Sandox server 24 (unsafe)", "UpdatesServerUrl24");
					put("QA Sandox server 25 (unsafe)", "UpdatesServerUrl25");
					put("QA Sandox server 26 (unsafe)", "UpdatesServerUrl26");
					put("QA Sandox server 27 (unsafe)", "UpdatesServerUrl27");
					put("QA Sandox server 28 (unsafe)", "UpdatesServerUrl28");
					put("QA Sandox server 29 (unsafe)", "UpdatesServerUrl29");
					put("QA Sandox server 30 (unsafe)", "UpdatesServerUrl30");
					put("QA Sandox server 31 (unsafe)", "UpdatesServerUrl31");
					put("QA Sandox server 32 (unsafe)", "UpdatesServerUrl32");
					put("QA Sandox server 33 (unsafe)", "UpdatesServerUrl33");
					put("QA Sandox server 34 (unsafe)", "UpdatesServerUrl34");
					put("QA Sandox server 35 (unsafe)", "UpdatesServerUrl35");
					put("QA Sandox server 36 (unsafe)", "UpdatesServerUrl36");
					put("QA Sandox server 37 (unsafe)", "UpdatesServerUrl37");
					put("QA Sandox server 38 (unsafe)", "UpdatesServerUrl38");
					put("QA Sandox server 39 (unsafe)", "UpdatesServerUrl39");
					put("QA Sandox server 40 (unsafe)", "UpdatesServerUrl40");
				}};
				@Override
				public String usage() {
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", PARAMS.keySet().toArray(new String[]{}))
					};
					return new CheatDescriptor("QA Sandbox server", getId(), parameters).describe();
				}

				@Override
				public Message handleMessage(Message message) {
					String answer = (String) message.decode().get(0);
					// Example: "QA Sandox server 3 (unsafe)" maps to "UpdatesServerUrl3", which is
					// stored under CurrentUpdatesServer. An unknown label gives null and "---"
					// gives "", and both are rejected.
					String serverKey = PARAMS.get(answer);
					if(serverKey == null || serverKey.equals("")) {
						answer = "";
					}else {
						SettingsVars.SetString(VAR_UPDATES_SERVER_URL, serverKey);
						// Unlike the toggle handlers, Sync only runs after a successful write.
						SettingsVars.Sync();
					}

					return new Message(219, answer);
				}

				@Override
				public int getId() {
					return 304;
				}
			});

			// Локальный контест
			handlers.add(new ICommandHandler() {
				private final String VAR_CONTESTLOCAL = "IsContestLocal";
				@Override
				public String usage() {
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", new String[]{ "---", "Локально", "С сервера" })
					};
					return new CheatDescriptor("Local Contest", getId(), parameters)
							.describe();
				}

				@Override
				public Message handleMessage(Message message) {
					String answer = (String) message.decode().get(0);
					// The options here are "Локально", which stores true, and "С сервера", which
					// stores false, instead of the enable/disable pair.
					if(answer.equals("Локально")) {
						SettingsVars.SetBool(VAR_CONTESTLOCAL, true);
					} else if(answer.equals("С сервера")) {
						SettingsVars.SetBool(VAR_CONTESTLOCAL, false);
					} else {
						answer = "";
					}
					SettingsVars.Sync();
					return new Message(219, answer);
				}

				@Override
				public int getId() {
					return 305;
				}
			});

			// Релизный конфиг для видеорекламы
			handlers.add(new ICommandHandler() {
				private final String VAR_VIDEO_AD_TEST = "VideoAdTest";
				@Override
				public String usage() {
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", new String[]{ "---", "Включить", "Отключить" })
					};
					return new CheatDescriptor("Релизный конфиг для видеорекламы", getId(), parameters)
							.describe();
				}

				@Override
				public Message handleMessage(Message message) {
					String answer = (String) message.decode().get(0);
					if(answer.equals("Включить")) {
						// The mapping is inverted: "Включить" stores false in VideoAdTest and
						// "Отключить" stores true, so turning the release config on means turning
						// the test flag off.
						SettingsVars.SetBool(VAR_VIDEO_AD_TEST, false);
					} else if(answer.equals("Отключить")) {
						SettingsVars.SetBool(VAR_VIDEO_AD_TEST, true);
					} else {
						answer = "";
					}
					SettingsVars.Sync();
					return new Message(219, answer);
				}

				@Override
				public int getId() {
					return 306;
				}
			});

			// Сброс сохранки
			handlers.add(new ICommandHandler() {
				private final String VAR_RESET_GAME = "reset_game";
				@Override
				public String usage() {
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", new String[]{ "---", "Включить", "Отключить" })
					};
					return new CheatDescriptor("Сброс сохранки", getId(), parameters)
							.describe();
				}

				@Override
				public Message handleMessage(Message message) {
					String answer = (String) message.decode().get(0);
					if(answer.equals("Включить")) {
						SettingsVars.SetBool(VAR_RESET_GAME, true);
					} else if(answer.equals("Отключить")) {
						SettingsVars.SetBool(VAR_RESET_GAME, false);
					} else {
						answer = "";
					}
					SettingsVars.Sync();
					return new Message(219, answer);
				}

				@Override
				public int getId() {
					return 307;
				}
			});

			// Включение аналитики эвентов
			handlers.add(new ICommandHandler() {
				private final String VAR_ENABLE_ANALITICS = "test_marketing_analytics";
				@Override
				public String usage() {
					CheatDescriptor.Parameter[] parameters = {
							new CheatDescriptor.Parameter("", new String[]{ "---", "Включить", "Отключить" })
					};
					return new CheatDescriptor("Включение аналитики", getId(), parameters)
						.describe();
				}

				@Override
				public Message handleMessage(Message message) {
					String answer = (String) message.decode().get(0);
					if(answer.equals("Включить")) {
						SettingsVars.SetBool(VAR_ENABLE_ANALITICS, true);
					} else if(answer.equals("Отключить")) {
						SettingsVars.SetBool(VAR_ENABLE_ANALITICS, false);
					} else {
						answer = "";
					}
					SettingsVars.Sync();
					return new Message(219, answer);
				}

				@Override
				public int getId() {
					return 308;
				}
			});

		}

		// The caller receives a new list on every call, so changes it makes never affect later
		// calls.
		return handlers;
	}
}
