// Stand-in for the Tellatec smart-glass SDK (not served by any registry): a recognised voice command.
package com.tellatec.smartglass.core;

import java.util.List;

public abstract class VoiceEvent {
    public abstract int getCommandIndex();

    public abstract List<String> getTokens();

    public abstract List<Integer> getTags();
}
