// Stand-in for NeoForge's RegisterClientReloadListenersEvent (host stub): mods add listeners to the client resource reload.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final Consumer<PreparableReloadListener> listeners;

    public RegisterClientReloadListenersEvent(Consumer<PreparableReloadListener> listeners) { this.listeners = listeners; }

    public void registerReloadListener(PreparableReloadListener listener) { listeners.accept(listener); }
}
