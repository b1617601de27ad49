/* Stand-in for EaseUI's settings: no settings screen, the speaker is always on. */
package com.hyphenate.easeui;

public class EaseUI {
    private static EaseUI instance;
    private final EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        @Override
        public boolean isSpeakerOpened() {
            // Always true: unlike EaseUI, this provider cannot be replaced.
            return true;
        }
    };

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public interface EaseSettingsProvider {
        boolean isSpeakerOpened();
    }
}
