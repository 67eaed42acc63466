// Stand-in for FML's ModLoader (host stub): posts an event to every mod bus, that mod's container active.
package net.neoforged.fml;

import net.neoforged.bus.api.Event;

public class ModLoader {
    public static <T extends Event> T postEvent(T event) {
        ModLoadingContext context = ModLoadingContext.get();
        ModContainer previous = context.getActiveContainer();
        try {
            for (ModContainer container : ModList.get().containers.values()) {
                context.setActiveContainer(container);
                container.getEventBus().post(event);
            }
        } finally {
            context.setActiveContainer(previous);
        }
        return event;
    }
}
