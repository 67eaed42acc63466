// Stand-in for NeoForge's OnlyIn (host stub): a marker, nothing strips classes here.
package net.neoforged.api.distmarker;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
