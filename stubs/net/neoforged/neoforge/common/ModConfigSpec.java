// Stand-in for NeoForge's ModConfigSpec (host stub): typed values backed by a TOML file read and written with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Config spec;
    private final Map<List<String>, String> sectionComments;
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig loaded;

    private ModConfigSpec(Config spec, Map<List<String>, String> sectionComments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.sectionComments = sectionComments;
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public UnmodifiableConfig getSpec() { return spec.unmodifiable(); }

    public void save() {
        if (loaded == null) throw new IllegalStateException("Cannot save config value before config is loaded");
        loaded.save();
    }

    /** Stand-in: loads the file, puts defaults for missing or invalid values, writes the comments and saves. */
    public void acceptConfig(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        config.load();
        // Keys the spec does not define stay in the file here, while NeoForge's correction removes
        // them.
        for (ConfigValue<?> value : values) {
            ValueSpec valueSpec = spec.get(value.path);
            // An invalid value is reset to its default, while NeoForge clamps an out-of-range
            // number to the nearest bound.
            if (!valueSpec.test(config.get(value.path))) config.set(value.path, valueSpec.getDefault());
            if (valueSpec.getComment() != null) config.setComment(value.path, valueSpec.getComment());
        }
        sectionComments.forEach(config::setComment);
        config.save();
        loaded = config;
    }

    /** Stand-in: forgets the loaded file; values throw again until the next load. */
    public void unload() {
        if (loaded != null) loaded.close();
        loaded = null;
    }

    public static class Builder {
        private final Config spec = Config.inMemory();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            // A dotted name stays one path element here, while NeoForge splits it on dots into
            // nested sections.
            currentPath.add(name);
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(String name, T defaultValue, Predicate<Object> validator, V value) {
            List<String> path = new ArrayList<>(currentPath);
            // A dotted value name is likewise kept whole rather than split into sections as
            // NeoForge does.
            path.add(name);
            value.path = List.copyOf(path);
            spec.set(value.path, new ValueSpec(comment, defaultValue, validator));
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(name, defaultValue, validator, new ConfigValue<>());
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, defaultValue, v -> v instanceof Boolean, new BooleanValue());
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, defaultValue, v -> v instanceof Integer i && i >= min && i <= max, new IntValue());
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(spec, sectionComments, values);
        }
    }

    public static class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Predicate<Object> validator;

        ValueSpec(String comment, Object defaultValue, Predicate<Object> validator) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public String getComment() { return comment; }

        public Object getDefault() { return defaultValue; }

        public boolean test(Object value) { return validator.test(value); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        ModConfigSpec spec;

        public List<String> getPath() { return path; }

        @SuppressWarnings("unchecked")
        public T getDefault() { return (T) spec.spec.<ValueSpec>get(path).getDefault(); }

        @Override
        public T get() {
            if (spec.loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.loaded.get(path);
        }

        public void set(T value) {
            if (spec.loaded == null) throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.loaded.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }
}
