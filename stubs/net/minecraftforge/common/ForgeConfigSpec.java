// Stand-in for Forge's ForgeConfigSpec (Forge is not served here): values start at their defaults, and
// a value outside its range is refused.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    public final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The dotted path is kept as one flat key, while Forge splits it into nested sections.
         */
        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(path, new IntValue(def, v -> v >= min && v <= max));
        }
        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(path, new DoubleValue(def, v -> v >= min && v <= max));
        }
        public BooleanValue define(String path, boolean def) { return add(path, new BooleanValue(def, v -> true)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(Map.copyOf(values)); }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            values.put(path, value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T def;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(T def, Predicate<T> valid) { this.def = value = def; this.valid = valid; }

        /**
         * Gives the default until set, with no loaded config needed, whereas Forge's get fails
         * before its config has loaded.
         */
        @Override public T get() { return value; }
        public T getDefault() { return def; }
        public void set(T v) {
            if (!valid.test(v)) throw new IllegalArgumentException(v + " is out of range");
            value = v;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, Predicate<Integer> valid) { super(def, valid); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, Predicate<Double> valid) { super(def, valid); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def, Predicate<Boolean> valid) { super(def, valid); }
    }
}
