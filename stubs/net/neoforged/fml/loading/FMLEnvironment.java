// Stand-in for FML's FMLEnvironment (host stub): the dist the loader was started for.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
