// Stand-in for FML's FMLCommonSetupEvent (host stub).
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
