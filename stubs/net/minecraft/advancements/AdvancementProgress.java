// Stand-in for Minecraft's AdvancementProgress (host stub): done once every criterion is granted.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    /**
     * Every criterion is required here; Minecraft's requirements accept any one per alternative
     * group.
     */
    public boolean isDone() {
        return !criteria.isEmpty() && completed.containsAll(criteria);
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && completed.add(criterion);
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> remaining = new ArrayList<>(criteria);
        remaining.removeAll(completed);
        return remaining;
    }
}
